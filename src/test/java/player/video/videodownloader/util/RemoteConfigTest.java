/*
 * Tests the player config that the app fetches from the test server and caches under
 * "players_supported". It covers how a finished download opens through the config's player list,
 * how the search menu uses the config's default search, and how PlayerConfigManager parses the
 * cached JSON and decides when to fetch again. start builds the main activity only after the
 * server, the service binding and the storage grant are ready. It then waits for the cached value,
 * so every test begins with a loaded config.
 */
package player.video.videodownloader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import player.video.videodownloader.App;
import player.video.videodownloader.entity.DownloadMeta;
import player.video.videodownloader.entity.DownloadTask;
import player.video.videoplayer.PlayerActivity;
import player.video.videoplayer.PrivateBrowserActivity;
import player.video.videoplayer.R;
import player.video.videoplayer.TestHost;
import player.video.videoplayer.VPMainNavigation;

/** The remote config, and the web search, which opens the config's default search. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /** The main screen, once its start has fetched the config from the server stand-in. */
    private static VPMainNavigation start() throws Exception {
        TestHost.server();
        TestHost.bindDownloaderService();
        TestHost.grantStorage();
        VPMainNavigation activity = Robolectric.buildActivity(VPMainNavigation.class).setup().get();
        // Waiting on the cached value, not on the activity, is what ensures the fetch has finished
        // before any assertion.
        TestHost.idleUntil(() -> App.getCachedValue("players_supported") != null);
        return activity;
    }

    @Test
    public void finishedDownloadOpensInTheConfigsPlayer() throws Exception {
        String base = TestHost.server();
        // a download finished in an earlier session
        File folder = RuntimeEnvironment.getApplication().getFilesDir();
        // Four real bytes are written so that the saved download points at an existing file.
        Files.write(new File(folder, "sample.mp4").toPath(), new byte[]{1, 2, 3, 4});
        DownloadTask task = new DownloadTask(new LinkedList<>(), base + "/media/sample.mp4", folder.getPath(),
                "sample.mp4", 1, 4, true, "video/mp4");
        // Marks the task finished before saving, like a download completed in an earlier session.
        task.finish(true);
        DownloadUtils.saveDownload(task);

        VPMainNavigation activity = start();
        assertFalse(PlayerConfigManager.isConfigExpired());
        activity.findViewById(R.id.nav_downloader).performClick();
        View screen = activity.getWindow().getDecorView();
        TestHost.idleUntil(() -> TestHost.find(screen, "sample.mp4") != null);
        // The row is the parent of the text that shows the file name, and clicks go to the row.
        View row = (View) TestHost.find(screen, "sample.mp4").getParent();

        // no player of the config's is installed: the config's install offer, and the app's own player
        row.performClick();
        // With no listed player installed, the app's own PlayerActivity starts at once and the
        // install offer appears over it.
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please install the recommended video player to play all the downloaded videos.",
                shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens a market url that names the recommended package.
        assertEquals("market://details?id=com.example.videoplayer",
                shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo player = new PackageInfo();
        player.packageName = "com.example.videoplayer";
        // Installing that package through the shadow package manager lets the next click find it.
        shadowOf(activity.getPackageManager()).installPackage(player);
        row.performClick();
        shadowOf(activity).getNextStartedActivity(); // the app's own player again, started last
        // The second started intent targets the installed player directly, with the file url and
        // the task's MIME type.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.videoplayer", opened.getPackage());
        assertEquals("file:///" + folder.getPath() + "/sample.mp4", opened.getDataString());
        assertEquals("video/mp4", opened.getType());
    }

    @Test
    public void searchMenuOpensTheDefaultSearch() throws Exception {
        VPMainNavigation activity = start();
        // The search menu item opens the in-app browser; building that activity from the intent
        // shows which url it loads.
        shadowOf(activity).clickMenuItem(R.id.action_search_video);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateBrowserActivity.class.getName(), opened.getComponent().getClassName());
        PrivateBrowserActivity browser = Robolectric.buildActivity(PrivateBrowserActivity.class, opened).setup().get();
        // The config's default search with the query "videos" appended.
        assertEquals(TestHost.server() + "/search.html?q=videos",
                shadowOf((android.webkit.WebView) browser.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void parseConfigAndRefetchRules() throws Exception {
        // Writes a config straight into the cache so that parsing can be checked without a fetch.
        App.setCachedValue("players_supported", "{\"dplayers\":[\"p.play\"],\"pplayers\":[\"p.stream\"],"
                + "\"downloaders\":[\"p.down\"],\"mbase\":\"http://m.example/?q=\",\"sbase\":\"market://x?id=\","
                + "\"dfsearch\":\"http://d.example/\",\"pldesc\":\"Get it\"}");
        DownloadMeta meta = PlayerConfigManager.loadCachedConfig();
        assertEquals(Arrays.asList("p.play"), meta.filePlayers);
        assertEquals(Arrays.asList("p.stream"), meta.urlPlayers);
        assertEquals("http://m.example/?q=", meta.mediaBase);
        assertEquals("market://x?id=", meta.storeBase);
        assertEquals("http://d.example/", meta.defaultSearch);
        // This JSON has no header key, so the header falls back to a fixed text, while pldesc
        // supplies the footer.
        assertEquals("External player required", meta.header);
        assertEquals("Get it", meta.footer);

        // a fetch that does not parse keeps the old config, and counts as fresh for an hour
        assertTrue(PlayerConfigManager.isConfigExpired());
        String base = TestHost.server();
        String configUrl = System.getProperty("player.config.url");
        // index.html is not config JSON, so this fetch does not parse; the finally block puts the
        // real url back.
        System.setProperty("player.config.url", base + "/index.html");
        try {
            PlayerConfigManager.fetchConfig();
        } finally {
            System.setProperty("player.config.url", configUrl);
        }
        // The old cached config still answers after the failed parse.
        assertEquals("http://d.example/", PlayerConfigManager.loadCachedConfig().defaultSearch);
        // Even so, the failed fetch counts as fresh.
        assertFalse(PlayerConfigManager.isConfigExpired());
        // Moving the fetch time back 3601 seconds, one second past an hour, makes the config
        // expired again.
        App.getPreferences().edit().putLong("CONFIG_DOWNLODED_TIME", System.currentTimeMillis() - 3601000L).commit();
        assertTrue(PlayerConfigManager.isConfigExpired());
    }
}
