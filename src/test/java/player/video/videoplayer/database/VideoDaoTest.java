/*
 * Runs the VideoDao singleton and DatabaseHelper against Robolectric's SQLite. The favourites test
 * calls open before any query and close at the end, and in between adds, reads back and deletes
 * rows. Each row is compared through the six getters of FavouriteFolder, flattened to one string.
 * The upgrade test writes a row, upgrades the schema and counts what is left.
 */
package player.video.videoplayer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import player.video.videoplayer.model.FavouriteFolder;

/** Favourites kept in the Favorate table: read back whole, newest first; a re-add only refreshes the time. */
@RunWith(RobolectricTestRunner.class)
public class VideoDaoTest {
    /**
     * Turns all six fields into one list string so that a whole row is checked in a single assert;
     * a null field prints as "null".
     */
    private static String row(FavouriteFolder f) {
        return Arrays.asList(f.getId(), f.getName(), f.getThumbnailUrl(), f.getUrl(), f.getTime(), f.getSubtitlePath()).toString();
    }

    @Test
    public void favouritesRoundTrip() {
        VideoDao dao = VideoDao.getInstance();
        dao.open();
        assertTrue(dao.getFavourites().isEmpty());
        FavouriteFolder a = new FavouriteFolder(7, "a.mp4", "/v/a.jpg", "/v/a.mp4", 100, "/v/a.srt");
        // A negative id (-3) and a null subtitle path are stored and read back as given.
        FavouriteFolder b = new FavouriteFolder(-3, "b.mkv", "/v/b.mkv", "/v/b.mkv", 200, null);
        assertTrue(dao.addFavourite(a) >= 0);
        assertTrue(dao.addFavourite(b) >= 0);
        // A history entry goes elsewhere: it never shows up among the favourites read below.
        dao.addHistory(new FavouriteFolder(9, "h.mp4", null, "/v/h.mp4", 900, null));
        // Adding id 7 again returns -1. Only the time changes to 300: name, thumbnail, URL and
        // subtitle keep a's values, as the row check below shows.
        assertEquals(-1, dao.addFavourite(new FavouriteFolder(7, "renamed", null, "/v/other", 300, null)));

        ArrayList<FavouriteFolder> rows = dao.getFavourites();
        assertEquals(2, rows.size());
        // Newest first: a, now at time 300, comes before b at time 200.
        assertEquals("[7, a.mp4, /v/a.jpg, /v/a.mp4, 300, /v/a.srt]", row(rows.get(0)));
        assertEquals("[-3, b.mkv, /v/b.mkv, /v/b.mkv, 200, null]", row(rows.get(1)));

        // Deletes using the row just read back, which leaves only b.
        dao.deleteFavourite(rows.get(0));
        assertEquals("[[-3, b.mkv, /v/b.mkv, /v/b.mkv, 200, null]]", dao.getFavourites().stream().map(VideoDaoTest::row).toList().toString());
        dao.close();
    }

    /** A raised schema version drops and recreates the three tables. */
    @Test
    public void upgradeRecreatesTables() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // The History table takes six values per row. After onUpgrade from version 1 to 2 it is
        // empty again.
        db.execSQL("insert into History values(1, 'h', 0, null, '/h', null)");
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "History"));
        helper.close();
    }
}
