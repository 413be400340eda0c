/*
 * Tests the local video library on a faked device: two temporary folders of 2 kB files, metadata
 * registered with Robolectric's media retriever shadow, and a MediaStore list from TestHost that
 * tests may extend before a rescan. Screens are driven through their shown texts: row finds a list
 * item by its text, popup picks an item from its more menu, confirm presses a dialog's positive
 * button, and texts reads back every shown text in tree order. Activities started for a result are
 * built by hand from the recorded intent, and results are delivered back the same way. Scan and
 * database work finish asynchronously, so tests poll with TestHost.idleUntil.
 */
package player.video.videoplayer;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import player.video.videoplayer.database.VideoDao;
import player.video.videoplayer.model.VideoPlaylist;
import player.video.videoplayer.scan.PlaybackPositions;
import player.video.videoplayer.util.ActivityLauncher;

/** The local video library, from the main screen on video files the test creates. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideosTest {
    /**
     * A fresh folder for each test, deleted afterwards, so files deleted in one test are back for
     * the next.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    /**
     * The list TestHost registers; appending a path makes the next scan include it, as
     * foldersFromTheScan does before its refresh.
     */
    private List<String> mediaStore;
    private File movies;
    private File clips;

    @Before
    public void device() throws Exception {
        TestHost.server();
        TestHost.bindDownloaderService();
        TestHost.grantStorage();
        movies = dir.newFolder("Movies");
        clips = dir.newFolder("Clips");
        // The MediaStore still lists a file that is gone: the harmless mistake.
        mediaStore = TestHost.mediaStore(video(movies, "a.mp4", 65000), video(movies, "b.mkv", 5000),
                video(clips, "c.mp4", 1000), new File(clips, "gone.mp4").getPath());
    }

    /** A 2 kB file and what the host's media retriever reads from it. */
    private static String video(File folder, String name, long millis) throws Exception {
        String path = new File(folder, name).getPath();
        // 2048 zero bytes, which the details screen reports as 2.00 kB.
        Files.write(new File(path).toPath(), new byte[2048]);
        // Durations show as mm:ss in the lists: 65000 ms reads 01:05, 5000 reads 00:05 and 1000
        // reads 00:01.
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, Long.toString(millis));
        // Width 1280 and height 720 show on the details screen as 720 X 1280.
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "720");
        return path;
    }

    /** The main screen once its scan has reported (the refresh spinner is gone). */
    private static VPMainNavigation mainScreen() throws Exception {
        // setup brings the activity to resumed, but the scan reports later, hence the wait.
        VPMainNavigation main = Robolectric.buildActivity(VPMainNavigation.class).setup().get();
        waitForScan(main);
        return main;
    }

    private static void waitForScan(VPMainNavigation main) throws Exception {
        // Done once no ProgressBar child of the swipe layout is shown; a hidden spinner counts the
        // same as none.
        TestHost.idleUntil(() -> {
            ViewGroup swipe = main.findViewById(R.id.swipeRefreshLayout);
            for (int i = 0; i < swipe.getChildCount(); i++) {
                if (swipe.getChildAt(i) instanceof ProgressBar && swipe.getChildAt(i).isShown()) {
                    return false;
                }
            }
            return true;
        });
    }

    private static FolderVideoActivity open(VPMainNavigation main, String folder) throws Exception {
        // The main screen starts the folder screen for a result with request code 201. Robolectric
        // records that request instead of launching it, so the screen is built here from the
        // recorded intent, and the looper is idled so its list fills.
        row(main.findViewById(R.id.list), folder).performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(201, started.requestCode);
        FolderVideoActivity screen = Robolectric.buildActivity(FolderVideoActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The shown texts under root, in order. */
    private static String texts(View root) {
        // List.toString gives the form [a, b] that the assertions compare against.
        List<String> out = new ArrayList<>();
        collect(root, out, null);
        return out.toString();
    }

    /**
     * Depth-first, parent before children, skipping hidden views and everything inside them.
     * Non-empty TextViews are added to out, except one whose text equals find, which is returned
     * at once; with find null nothing matches and the whole tree is collected.
     */
    private static View collect(View view, List<String> out, String find) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            if (((TextView) view).getText().toString().equals(find)) {
                return view;
            }
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = collect(((ViewGroup) view).getChildAt(i), out, find);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row that shows the text. */
    private static View row(View list, String text) {
        // Climbs from the matching text to the view whose parent is the AbsListView, which is the
        // row itself. The text must be shown, or collect returns null and getParent fails.
        View view = collect(list, new ArrayList<>(), text);
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void popup(View row, int action) {
        // The row's more button opens a popup; the item is chosen through the latest popup's menu,
        // and the looper is idled so the action's effects show.
        row.findViewById(R.id.item_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(action, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the latest dialog, such as a delete confirmation, then idles
     * so the change shows.
     */
    private static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int columns(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // The list holder's first child is a GridView whose column count reflects the chosen
        // layout.
        return ((GridView) ((ViewGroup) activity.findViewById(R.id.list)).getChildAt(0)).getNumColumns();
    }

    private static Intent player(Activity from, String file) {
        // Takes the next started activity from the queue and checks that it is the player and that
        // its path extra names the file.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(file, new File(intent.getStringExtra("MEDIA_FOLDER_VIDEO_PATH")).getName());
        return intent;
    }

    /**
     * Opens and closes the DAO around one read; -1 tells a null result apart from an empty list.
     */
    private static int favouriteRows() {
        VideoDao dao = VideoDao.getInstance();
        dao.open();
        List<?> rows = dao.getFavourites();
        dao.close();
        return rows == null ? -1 : rows.size();
    }

    @Test
    public void foldersFromTheScan() throws Exception {
        VPMainNavigation main = mainScreen();
        View list = main.findViewById(R.id.list);
        // Folders list as Clips, then Movies, each with its count; Clips counts 1 Video although
        // the MediaStore also lists gone.mp4.
        assertEquals("[Clips, 1 Video, Movies, 2 Videos]", texts(list));

        // Switching layout gives three columns, and a newly built main screen keeps three.
        shadowOf(main).clickMenuItem(R.id.menu_switch_layout);
        assertEquals(3, columns(main));
        assertEquals(3, columns(mainScreen()));

        // The new file joins the MediaStore list. A 290 px downward drag of down, move and up
        // events then triggers the refresh, and the rescan raises Clips to 2 Videos.
        mediaStore.add(video(clips, "d.mp4", 1000));
        View swipe = main.findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
        waitForScan(main);
        assertEquals("[Clips, 2 Videos, Movies, 2 Videos]", texts(list));

        FolderVideoActivity folder = open(main, "Movies");
        // The folder screen receives its VideoPlaylist under mediaitems; openFolderVideos with the
        // application context also starts the folder screen.
        VideoPlaylist playlist = (VideoPlaylist) folder.getIntent().getSerializableExtra("mediaitems");
        assertEquals("Movies", playlist.getName());
        ActivityLauncher.openFolderVideos(main.getApplication(), playlist);
        assertEquals(FolderVideoActivity.class.getName(),
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void folderScreen() throws Exception {
        VPMainNavigation main = mainScreen();
        View list = main.findViewById(R.id.list);
        // Play all on Clips starts c.mp4 at position 0.
        popup(row(list, "Clips"), R.id.popup_action_playall);
        assertEquals(0, player(main, "c.mp4").getIntExtra("MEDIA_FOLDER_POSITION", -1));
        popup(row(list, "Movies"), R.id.popup_action_open);
        IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        FolderVideoActivity folder = Robolectric.buildActivity(FolderVideoActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View videos = folder.findViewById(R.id.list);
        // Videos list by name, each after its duration.
        assertEquals("[01:05, a.mp4, 00:05, b.mkv]", texts(videos));

        popup(row(videos, "b.mkv"), R.id.popup_action_play);
        // The position extra is the video's index in the folder, 1 for b.mkv.
        assertEquals(1, player(folder, "b.mkv").getIntExtra("MEDIA_FOLDER_POSITION", -1));
        // A saved 4000 ms at index 1 must be dropped for b.mkv's path when it is played from the
        // start.
        PlaybackPositions.savePositionAt(PlaybackPositions.lastFolder, 1, 4000);
        popup(row(videos, "b.mkv"), R.id.popup_action_play_from_start);
        player(folder, "b.mkv");
        assertNull(PlaybackPositions.positions.get(new File(movies, "b.mkv").getPath()));

        shadowOf(folder).clickMenuItem(R.id.menu_switch_layout);
        // The folder grid switches to two columns, not the main screen's three.
        assertEquals(2, columns(folder));

        // Confirming the delete removes both the file and its row.
        popup(row(videos, "a.mp4"), R.id.popup_action_delete);
        confirm();
        assertFalse(new File(movies, "a.mp4").exists());
        assertEquals("[00:05, b.mkv]", texts(videos));

        // Back sets a result, which is handed to the main screen manually with the original
        // intent; the counts then refresh to 1 Video for Movies.
        folder.onBackPressed();
        shadowOf(main).receiveResult(opened.intent, shadowOf(folder).getResultCode(), shadowOf(folder).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Clips, 1 Video, Movies, 1 Video]", texts(list));

        // Deleting a whole folder removes its files and the folder's row.
        popup(row(list, "Clips"), R.id.popup_action_delete);
        confirm();
        assertFalse(new File(clips, "c.mp4").exists());
        assertEquals("[Movies, 1 Video]", texts(list));
    }

    /** A video without a duration entry, and one the retriever can no longer read, still list. */
    @Test
    public void videosWithoutDuration() throws Exception {
        // n.mp4 gets no metadata, so it shows 00:00.
        String none = new File(clips, "n.mp4").getPath();
        Files.write(new File(none).toPath(), new byte[2048]);
        mediaStore.add(none);
        FolderVideoActivity folder = open(mainScreen(), "Clips");
        assertEquals("[00:01, c.mp4, 00:00, n.mp4]", texts(folder.findViewById(R.id.list)));
        // Once c.mp4 becomes unreadable, the layout switch rebuilds the rows and c.mp4 also shows
        // 00:00, so durations are read again when rows are rebound.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(new File(clips, "c.mp4").getPath()),
                new IllegalArgumentException());
        shadowOf(folder).clickMenuItem(R.id.menu_switch_layout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[00:00, c.mp4, 00:00, n.mp4]", texts(folder.findViewById(R.id.list)));
    }

    @Test
    public void videoDetails() throws Exception {
        FolderVideoActivity folder = open(mainScreen(), "Movies");
        popup(row(folder.findViewById(R.id.list), "a.mp4"), R.id.popup_action_details);
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class,
                shadowOf(folder).getNextStartedActivity()).setup().get();
        // The details load in the background, and the spinner hiding marks them done.
        TestHost.idleUntil(() -> !details.findViewById(R.id.progess_indicator).isShown());
        // Here the duration reads 1:05, unlike the list's 01:05; height comes before width, and
        // 2048 bytes read 2.00 kB.
        assertEquals("[a.mp4, " + new File(movies, "a.mp4").getPath() + ", 1:05, Resoultion: 720 X 1280, File size: 2.00 kB]",
                texts(details.getWindow().getDecorView()));
        // The floating button plays the video whose details are shown.
        details.findViewById(R.id.fab).performClick();
        player(details, "a.mp4");

        // A file gone since the scan: the screen stays, without details.
        String gone = new File(movies, "b.mkv").getPath();
        // With the file deleted and the retriever failing on it, only the name and path are shown.
        new File(gone).delete();
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(gone), new IllegalArgumentException());
        popup(row(folder.findViewById(R.id.list), "b.mkv"), R.id.popup_action_details);
        VideoDetailsActivity none = Robolectric.buildActivity(VideoDetailsActivity.class,
                shadowOf(folder).getNextStartedActivity()).setup().get();
        TestHost.idleUntil(() -> !none.findViewById(R.id.progess_indicator).isShown());
        assertEquals("[b.mkv, " + gone + "]", texts(none.getWindow().getDecorView()));
    }

    @Test
    public void favourites() throws Exception {
        VPMainNavigation main = mainScreen();
        View videos = open(main, "Movies").findViewById(R.id.list);
        popup(row(videos, "a.mp4"), R.id.popup_action_add_favourite);
        // Additions reach the database asynchronously, so each one is polled for. The pause
        // separates the two in time, and the tab then lists the later one, b.mkv, first.
        TestHost.idleUntil(() -> favouriteRows() == 1);
        Thread.sleep(5);
        popup(row(videos, "b.mkv"), R.id.popup_action_add_favourite);
        TestHost.idleUntil(() -> favouriteRows() == 2);

        main.findViewById(R.id.nav_favourites).performClick();
        TestHost.idleUntil(() -> texts(main.findViewById(R.id.list)).equals("[b.mkv, a.mp4]"));
        View list = main.findViewById(R.id.list);
        assertEquals("[b.mkv, a.mp4]", texts(list));
        row(list, "a.mp4").performClick();
        player(main, "a.mp4");
        // Removal drops the row from the list at once; the database row follows asynchronously,
        // hence the poll.
        popup(row(list, "b.mkv"), R.id.remove_from_fav);
        assertEquals("[a.mp4]", texts(list));
        TestHost.idleUntil(() -> favouriteRows() == 1);
        assertEquals(1, favouriteRows());
    }
}
