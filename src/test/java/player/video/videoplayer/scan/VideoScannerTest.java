/*
 * Writes videos and subtitle files into a temporary folder and lists the video paths in TestHost's
 * MediaStore list. VideoScanner.loadFolders is then run under several sort settings. scan writes
 * each sort value to the default prefs and clears the SettingsStore cache, so every run reads the
 * new value. It then prints each folder's name, its label and each item paired with its subtitle
 * file name. Subtitles are created on disk but not added to the MediaStore list.
 */
package player.video.videoplayer.scan;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import player.video.videoplayer.HDVideoPlayerApplication;
import player.video.videoplayer.TestHost;
import player.video.videoplayer.model.VideoItem;
import player.video.videoplayer.model.VideoPlaylist;
import player.video.videoplayer.util.SettingsStore;

/** The scan's rules: MediaStore paths grouped by folder, each video paired with its subtitle, sorted by Settings.SORT_TYPE. */
@RunWith(RobolectricTestRunner.class)
public class VideoScannerTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void forgetSettings() {
        // Clears the settings cache so a sort type loaded here does not reach other tests.
        SettingsStore.clearCache();
    }

    /**
     * Creates a file of the given size and modification time, and returns its path for the
     * MediaStore list.
     */
    private static String file(File folder, String name, int bytes, long modified) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[bytes]);
        file.setLastModified(modified);
        return file.getPath();
    }

    /** Folders with their labels and items; items show the name of their paired file. */
    private static String scan(int sortType) {
        HDVideoPlayerApplication.getDefaultPrefs().edit().putInt("Settings.SORT_TYPE", sortType).commit();
        // Without this, SettingsStore could serve the previous sort type from its cache.
        SettingsStore.clearCache();
        StringBuilder out = new StringBuilder();
        for (VideoPlaylist folder : VideoScanner.loadFolders(RuntimeEnvironment.getApplication(), null)) {
            out.append(folder.getName()).append(' ').append(folder.getLabel(false)).append(':');
            for (VideoItem item : folder.getItems()) {
                // "-" marks a video with no subtitle paired.
                String pair = item.getSubtitlePath() == null ? "-" : new File(item.getSubtitlePath()).getName();
                out.append(' ').append(item.getTitle()).append('=').append(pair);
            }
            out.append("; ");
        }
        return out.toString();
    }

    @Test
    public void groupsPairsAndSorts() throws Exception {
        // The scan reads this mutable list, so with no paths it finds no folders and scan prints
        // "".
        List<String> mediaStore = TestHost.mediaStore();
        assertEquals("", scan(-1));

        File alpha = dir.newFolder("alpha");
        File beta = dir.newFolder("Beta");
        mediaStore.add(file(alpha, "x.mp4", 20, 1000_000));
        mediaStore.add(file(alpha, "y.MKV", 10, 3000_000));
        mediaStore.add(file(alpha, "z.avi", 30, 2000_000));
        mediaStore.add(file(beta, "w.mp4", 5, 4000_000));
        // "Y.srt" pairs with "y.MKV" although the case differs. "x.vtt" pairs with "x.mp4". In
        // Beta, film.srt pairs with w.mp4 although the base names differ.
        file(alpha, "Y.srt", 1, 0);
        file(alpha, "x.vtt", 1, 0);
        file(beta, "film.srt", 1, 0);
        alpha.setLastModified(1000_000);
        beta.setLastModified(2000_000);

        // Sort type -1: alpha comes before Beta, items are in name order, and the label is "3
        // Videos" against "1 Video".
        assertEquals("alpha 3 Videos: x.mp4=x.vtt y.MKV=Y.srt z.avi=-; Beta 1 Video: w.mp4=film.srt; ", scan(-1));
        // 1015: items newest first, y (3000000) then z (2000000) then x (1000000); Beta comes
        // before alpha.
        assertEquals("Beta 1 Video: w.mp4=film.srt; alpha 3 Videos: y.MKV=Y.srt z.avi=- x.mp4=x.vtt; ", scan(1015));
        // 1012: items by size, smallest first: y (10 bytes), x (20), z (30).
        assertEquals("Beta 1 Video: w.mp4=film.srt; alpha 3 Videos: y.MKV=Y.srt x.mp4=x.vtt z.avi=-; ", scan(1012));
        // 1011: items by name, last first: z, y, x.
        assertEquals("Beta 1 Video: w.mp4=film.srt; alpha 3 Videos: z.avi=- y.MKV=Y.srt x.mp4=x.vtt; ", scan(1011));
    }
}
