/*
 * Drives the real main activity under Robolectric against TestHost's local server, opens the
 * Plugins tab and finds rows by their visible text. One test follows the list through the first
 * load, a pull-to-refresh that rewrites the disk cache, images reloaded from disk alone, and the
 * three ways a row opens: in-app browser, confirm dialog and external view intent. The other test
 * makes the fetch fail and uses the retry button. A ListView builds views only for rows that fit
 * on screen, so the tall-screen qualifier lets every row be found.
 */
package player.video.videodownloader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import player.video.videodownloader.util.BitmapStore;
import player.video.videoplayer.PrivateBrowserActivity;
import player.video.videoplayer.R;
import player.video.videoplayer.TestHost;
import player.video.videoplayer.VPMainNavigation;

/** The Plugins tab lists the plugin server's items and opens them (on a tall screen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class PluginListTest {

    /**
     * The server, the downloader service binding, the storage grant and the mounted external
     * storage are all set up before the activity is built, because setup() creates, starts and
     * resumes it straight away.
     */
    private static VPMainNavigation openPluginsTab() throws Exception {
        TestHost.server();
        TestHost.bindDownloaderService();
        TestHost.grantStorage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VPMainNavigation activity = Robolectric.buildActivity(VPMainNavigation.class).setup().get();
        activity.findViewById(R.id.nav_plugins).performClick();
        return activity;
    }

    /**
     * Waits until a view with the title exists, then climbs its parents to the direct child of the
     * ListView, which is the row a click must reach.
     */
    private static View row(View root, String title) throws InterruptedException {
        TestHost.idleUntil(() -> TestHost.find(root, title) != null);
        View view = TestHost.find(root, title);
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Counts as shown only when the logo holds a BitmapDrawable with a real bitmap. The check runs
     * once more after the wait, so the assertion fails if the image never arrived.
     */
    private static boolean logoShown(View root) throws InterruptedException {
        ImageView logo = row(root, "Sample video file").findViewById(R.id.imgview_logo);
        BooleanSupplier shown = () -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap() != null;
        TestHost.idleUntil(shown);
        return shown.getAsBoolean();
    }

    @Test
    public void listsCachesAndOpensPlugins() throws Exception {
        String base = TestHost.server();
        VPMainNavigation activity = openPluginsTab();
        View root = activity.getWindow().getDecorView();
        // The sample row shows its media url as text, so the base url plus the path is looked up
        // inside that row.
        assertNotNull(TestHost.find(row(root, "Sample video file"), base + "/media/sample.mp4"));
        // inverted, and neither its app is installed nor a day has passed since install
        assertNull(TestHost.find(root, "Plugin extras"));
        assertTrue(logoShown(root));

        // The cache file's name is the String hashCode of the full list url, under appdata in the
        // external cache folder.
        File cached = new File(activity.getExternalCacheDir(), "appdata/" + (base + "/plugin/downloader.txt").hashCode());
        assertTrue(cached.delete());
        View list = root.findViewById(R.id.swipeRefreshLayout);
        // A touch down at y=10, a move to y=400 and an up at y=400 on the swipe layout form a
        // pull-down that triggers a refresh; the refetch writes the deleted file again.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
        }
        TestHost.idleUntil(cached::exists);
        assertTrue(cached.exists());

        // as after a restart only the disk cache holds the images: the tab shows them from there
        BitmapStore.bitmaps.clear();
        activity.findViewById(R.id.nav_plugins).performClick();
        assertTrue(logoShown(root));

        // A plain page row opens PrivateBrowserActivity with its url in EXTRA_TEXT.
        row(root, "Sample video page").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(base + "/video.html", opened.getStringExtra(Intent.EXTRA_TEXT));

        row(root, "Video search").performClick();
        // A row with a message starts nothing until its dialog is confirmed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open the sample search page?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's work run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(base + "/search.html?q=sample", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        row(root, "Sample radio").performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        // A stream row leaves the app through an ACTION_VIEW intent that carries the url as its
        // data.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(base + "/media/sample.m3u8", opened.getDataString());
    }

    @Test
    public void failedFetchOffersRetry() throws Exception {
        String base = TestHost.server();
        // Pointing the plugin list url at a missing file makes the first fetch fail. The finally
        // block restores the normal url even if setup throws, so the retry and later tests use it.
        System.setProperty("player.plugins.url", base + "/plugin/missing.txt");
        VPMainNavigation activity;
        try {
            activity = openPluginsTab();
            TestHost.idleUntil(() -> activity.findViewById(R.id.btn_search_webvideos).isShown());
        } finally {
            System.setProperty("player.plugins.url", base + "/plugin/downloader.txt");
        }
        View root = activity.getWindow().getDecorView();
        // After a failed fetch, the empty-list message shows together with the retry button.
        assertNotNull(TestHost.find(root, activity.getString(R.string.msg_no_plugins_found)));
        // Retry fetches from the restored url, so the list fills and the empty panel is hidden.
        root.findViewById(R.id.btn_search_webvideos).performClick();
        assertNotNull(row(root, "Sample video page"));
        assertEquals(View.GONE, root.findViewById(R.id.ll_no_webvideos).getVisibility());
    }
}
