/*
 * Builds VPMainNavigation and checks which fragment its navigation holder shows. With storage
 * granted it opens on VideoListFragment, whose no-videos message becomes visible. Without the
 * grant it asks for permission first and adds the list only after the grant arrives. Each
 * navigation tab must swap in its own fragment and set the matching title.
 */
package player.video.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import player.video.videodownloader.fragments.DownloadListFragment;
import player.video.videodownloader.fragments.WebVideoListFragment;
import player.video.videoplayer.browse.FavouriteFolderFragment;
import player.video.videoplayer.browse.StreamListFragment;
import player.video.videoplayer.browse.VideoListFragment;

/**
 * The app's start. {@link #start()} is also the README's start command: with the server
 * stand-in running and the app pointed at it, it builds the launcher activity through the manifest and the
 * Application class and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void host() throws Exception {
        TestHost.server();
        TestHost.bindDownloaderService();
    }

    /**
     * The framework fragment in main_nav_fragment_holder, or null until one has been added.
     */
    static Fragment shown(VPMainNavigation activity) {
        return activity.getFragmentManager().findFragmentById(R.id.main_nav_fragment_holder);
    }

    /**
     * Recurses only into VISIBLE views, so texts inside a hidden or gone parent are left out; each
     * text gets its own indented line.
     */
    private static void dump(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        TestHost.grantStorage();
        VPMainNavigation activity = Robolectric.buildActivity(VPMainNavigation.class).setup().get();
        final View[] empty = new View[1];
        // Polls until the fragment, its view and its no-content message all exist and the message
        // is visible; the array keeps that view for the asserts.
        TestHost.idleUntil(() -> {
            Fragment f = shown(activity);
            empty[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.txt_no_content_msg);
            return empty[0] != null && empty[0].getVisibility() == View.VISIBLE;
        });
        Fragment fragment = shown(activity);
        StringBuilder screen = new StringBuilder();
        screen.append("Title: ").append(activity.getTitle()).append('\n');
        screen.append("Fragment: ").append(fragment.getClass().getSimpleName()).append('\n');
        dump(fragment.getView(), screen);
        // The printed block lists the title, the fragment class and each visible text in tree
        // order.
        System.out.println(screen);

        assertTrue(fragment instanceof VideoListFragment);
        assertEquals(View.VISIBLE, empty[0].getVisibility());
        assertEquals(activity.getString(R.string.no_videos_present), ((TextView) empty[0]).getText().toString());
    }

    @Test
    public void asksForStorageThenAddsTheList() {
        // Without a grant, setup requests storage with code 1001 and adds no fragment.
        ActivityController<VPMainNavigation> controller = Robolectric.buildActivity(VPMainNavigation.class).setup();
        VPMainNavigation activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(shown(activity));

        TestHost.grantStorage();
        // The test delivers the grant by calling the callback itself; once the looper idles, the
        // list fragment is shown.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof VideoListFragment);
    }

    @Test
    public void navigationReachesEveryTab() {
        TestHost.grantStorage();
        VPMainNavigation activity = Robolectric.buildActivity(VPMainNavigation.class).setup().get();
        // Three parallel arrays: index i gives a tab's view id, its fragment class and its title,
        // so all three must keep the same order and length.
        int[] ids = {R.id.nav_your_streams, R.id.nav_favourites, R.id.nav_plugins, R.id.nav_downloader,
                R.id.nav_local_videos};
        Class<?>[] fragments = {StreamListFragment.class, FavouriteFolderFragment.class,
                WebVideoListFragment.class, DownloadListFragment.class, VideoListFragment.class};
        int[] titles = {R.string.your_streams, R.string.favourite_videos, R.string.plugins,
                R.string.video_downloader, R.string.local_videos};
        for (int i = 0; i < ids.length; i++) {
            View tab = activity.findViewById(ids[i]);
            assertNotNull(tab);
            // Each click must replace the shown fragment and set the title once the looper idles.
            tab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fragments[i].isInstance(shown(activity)));
            assertEquals(activity.getString(titles[i]), activity.getTitle().toString());
        }
    }
}
