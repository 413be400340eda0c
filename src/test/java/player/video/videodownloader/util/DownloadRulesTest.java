/*
 * Exercises download rules without a device: block counts rounded up, unique file naming with its
 * fallbacks and one refused name, and folder choice by MIME type. It also saves DownloadTask
 * through VideoEntryDao into an in-memory SQLite database and loads it back. TemporaryFolder gives
 * each test an empty folder and removes it afterwards.
 */
package player.video.videodownloader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player.video.videodownloader.database.VideoDbHelper;
import player.video.videodownloader.database.VideoEntryDao;
import player.video.videodownloader.entity.DownloadTask;
import player.video.videodownloader.entity.Segment;

/** The rules the downloads rest on: segment count, file names, folders by type, saved tasks. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void segmentsNamesAndFolders() throws Exception {
        long block = DownloadUtils.BLCK_SIZE;
        // getBlockCount rounds up: 0 bytes gives 0 blocks, exactly one BLCK_SIZE gives 1, and one
        // byte more gives 2.
        assertEquals(0, DownloadUtils.getBlockCount(0));
        assertEquals(1, DownloadUtils.getBlockCount(block));
        assertEquals(2, DownloadUtils.getBlockCount(block + 1));

        String folder = tmp.getRoot().getPath();
        assertEquals("a.mp4", DownloadUtils.createFile(folder, "a.mp4", 10, true, "u"));
        // Each repeat of an existing name inserts _(n) before the extension, counting from 2.
        assertEquals("a_(2).mp4", DownloadUtils.createFile(folder, "a.mp4", 10, true, "u"));
        assertEquals("a_(3).mp4", DownloadUtils.createFile(folder, "a.mp4", 10, true, "u"));
        // The created file is sized to the length argument, which is 10 here.
        assertEquals(10, new File(folder, "a_(3).mp4").length());
        // A blank name falls back to NewFile with the extension of the url's path. A url path with
        // no extension gives a bare NewFile.
        assertEquals("NewFile.mkv", DownloadUtils.createFile(folder, " ", 1, true, "http://h/x.mkv"));
        assertEquals("NewFile", DownloadUtils.createFile(folder, "", 1, true, "http://h.example/clip"));
        try {
            // The name ".." is refused with an IOException rather than turned into a file.
            DownloadUtils.createFile(folder, "..", 1, true, "u");
            fail();
        } catch (IOException expected) {
        }

        // The part of a MIME type before the slash picks a subfolder; a type with no slash, or
        // null, keeps the base folder.
        assertEquals("/d/video", AppUtils.getFolderForMimeType("video/mp4", "/d"));
        assertEquals("/d/audio", AppUtils.getFolderForMimeType("audio/mpeg", "/d"));
        assertEquals("/d", AppUtils.getFolderForMimeType("video", "/d"));
        assertEquals("/d", AppUtils.getFolderForMimeType(null, "/d"));
    }

    @Test
    public void taskJsonRoundTrip() throws Exception {
        // SQLiteDatabase.create(null) makes an in-memory database, and the helper's onCreate
        // builds the tables in it.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        VideoDbHelper.getInstance().onCreate(db);
        String folder = tmp.getRoot().getPath();
        // Two segments with indices 1 and 2. The 20-byte file is made through createFile, so the
        // task's name exists on disk.
        DownloadTask task = new DownloadTask(new LinkedList<>(Arrays.asList(new Segment(1, 0, 0), new Segment(2, 0, 0))),
                "http://h/a.mp4", folder, DownloadUtils.createFile(folder, "a.mp4", 20, true, "u"), 3, 20, false, "video/mp4");
        task.pause();
        VideoEntryDao.save(task, db);
        // Saving the same task twice must still load as one entry.
        VideoEntryDao.save(task, db);
        // A task whose file is gone is not listed.
        VideoEntryDao.save(new DownloadTask(new LinkedList<>(), "http://h/b.mp4", folder, "b.mp4", 1, 5, true, null), db);

        ArrayList<DownloadTask> loaded = VideoEntryDao.loadAll(db);
        // One entry: the second save adds no duplicate, and the task whose file is missing is left
        // out.
        assertEquals(1, loaded.size());
        DownloadTask back = loaded.get(0);
        assertEquals(task.getId(), back.getId());
        assertEquals("http://h/a.mp4", back.getSourceUrl());
        assertEquals(folder, back.getFolder());
        assertEquals("a.mp4", back.getName());
        assertEquals("video/mp4", back.getContentType());
        // The paused state survives the round trip, including the pause-requested flag.
        assertEquals("Paused", back.getStatus());
        assertTrue(back.isPaused() && back.isPauseRequested() && !back.isFinished());
        // Segment order is kept: the second piece still has index 2.
        assertEquals(2, back.getPieces().get(1).index);
        assertEquals(2, back.getPieces().size());
        db.close();
    }
}
