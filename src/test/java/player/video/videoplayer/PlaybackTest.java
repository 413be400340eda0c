/*
 * Drives the player screens under Robolectric the way the app launches them, against a JDK
 * HttpServer on a loopback port that records each request's headers and answers paths under
 * /broken with status 500. Each test starts from the bare host activity built in setUp and asks
 * ActivityLauncher, a tap or a menu item to open a screen. next then builds the activity from the
 * intent the app just sent. TestHost.idleUntil pumps the main looper while playback threads post
 * back to it. tearDown stops the server and resets SettingsStore and PlaybackPositions, which are
 * static and would otherwise carry one test's settings, brightness and resume points into the
 * next.
 */
package player.video.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.UriMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import player.video.videoplayer.model.VideoItem;
import player.video.videoplayer.model.VideoPlaylist;
import player.video.videoplayer.player.PopupVideoPlayer;
import player.video.videoplayer.scan.PlaybackPositions;
import player.video.videoplayer.util.ActivityLauncher;
import player.video.videoplayer.util.SettingsStore;

/**
 * Folder playlist with resume, network URL (headers, errors, controls, media type, RTMP) and
 * popup player, each started as the app starts it; a local server records what reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private HttpServer server;
    /**
     * Request headers in arrival order; copy-on-write because the server's own thread adds to the
     * list while the test thread reads it.
     */
    private final List<Headers> requests = new CopyOnWriteArrayList<>();
    /**
     * A plain Activity used only as the launching context, so the intents the app starts from it
     * can be read back from its shadow.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose the port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestHeaders());
            // Any path under /broken gets status 500 with no body (length -1), which the
            // error-dialog test relies on; every other path gets exactly 10000 zero bytes,
            // matching the declared length.
            boolean broken = exchange.getRequestURI().getPath().startsWith("/broken");
            exchange.sendResponseHeaders(broken ? 500 : 200, broken ? -1 : 10000);
            if (!broken) exchange.getResponseBody().write(new byte[10000]);
            exchange.close();
        });
        server.start();
        // setup() runs create, start and resume, so host can start activities the way a visible
        // screen does.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // These stores are static: without this reset, the cached settings, a saved brightness and
        // the resume positions from one test would leak into the next.
        SettingsStore.clearCache();
        SettingsStore.setBrightness(-1);
        PlaybackPositions.positions = null;
    }

    /**
     * Valid only after setUp has started the server, since the port is read from its bound
     * address.
     */
    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Starts the activity the app just asked for, as the system would. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Takes the next intent the app started from that activity; the class assert catches a
        // different screen being opened, and building with that same intent gives the new activity
        // exactly the extras the app put in.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private PlayerActivity openPlayer(String url, Bundle headers) {
        // Opens the URL through the app's own launcher, so the player receives the same intent
        // extras a real launch would carry.
        ActivityLauncher.openPlayer(host, url, headers, -1, -1, -1, -1);
        return next(host, PlayerActivity.class).get();
    }

    private static String controllerText(PlayerActivity player) {
        // Reaches the controller by child index: the PlayerView's second child, then that view's
        // second child as the position text in the form "mm:ss / mm:ss"; any layout change there
        // breaks this lookup.
        ViewGroup controller = (ViewGroup) ((ViewGroup) player.findViewById(R.id.player_view)).getChildAt(1);
        return ((TextView) controller.getChildAt(1)).getText().toString();
    }

    @Test
    public void folderPlaylistResumesWhereTheVideoWasLeft() throws Exception {
        // The folder screen and player read files from external storage, so the grant comes before
        // anything starts.
        TestHost.grantStorage();
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Movies");
        dir.mkdirs();
        ArrayList<VideoItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File f = new File(dir, "clip" + i + ".mp4");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[4096]);
            }
            // Robolectric's retriever knows no real media, so each clip is given a 60000 ms
            // duration; that is why the controller text ends in "/ 01:00".
            ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
            items.add(new VideoItem("clip" + i, f.getPath(), null, null, f.length(), i));
        }
        ActivityLauncher.openFolderVideos(host, new VideoPlaylist("Movies", items, 0));
        FolderVideoActivity folder = next(host, FolderVideoActivity.class).get();
        // The list rows are filled on a later looper pass, so they exist only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView list = (AbsListView) ((ViewGroup) folder.findViewById(R.id.list)).getChildAt(0);

        // Tap the second video, watch 20 s, leave.
        list.getChildAt(1).performClick();
        ActivityController<PlayerActivity> first = next(folder, PlayerActivity.class);
        // Waits until the duration is known, so the player is prepared before the clock is
        // advanced.
        TestHost.idleUntil(() -> controllerText(first.get()).equals("00:00 / 01:00"));
        assertEquals("clip1", ((TextView) first.get().findViewById(R.id.txt_video_title)).getText().toString());
        // For a local file the info item starts a details screen, and its VIDEO_EXTRA carries the
        // VideoItem of the tapped row.
        assertEquals("clip1", ((VideoItem) info(first.get()).getSerializableExtra("VIDEO_EXTRA")).getTitle());
        // Advances the looper clock by 20 s of playback; the position recorded when the player
        // leaves is what the next tap resumes from.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Leaving through the full pause, stop and destroy sequence is the path on which the
        // player keeps its position.
        first.pause().stop().destroy();

        // Tapping it again resumes at 20 s.
        list.getChildAt(1).performClick();
        ActivityController<PlayerActivity> second = next(folder, PlayerActivity.class);
        // startsWith is enough to know the seek has landed; the exact text is asserted on the next
        // line.
        TestHost.idleUntil(() -> controllerText(second.get()).startsWith("00:20"));
        assertEquals("00:20 / 01:00", controllerText(second.get()));
        // Another 5 s are played here, which the play-from-start case below must ignore.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        second.pause().stop().destroy();

        // "Play from start" in the row's menu starts it at 0.
        list.getChildAt(1).findViewById(R.id.item_more).performClick();
        // The row's menu is the latest PopupMenu Robolectric recorded, and its item is run
        // directly by id.
        ShadowPopupMenu.getLatestPopupMenu().getMenu()
                .performIdentifierAction(R.id.popup_action_play_from_start, 0);
        ActivityController<PlayerActivity> third = next(folder, PlayerActivity.class);
        TestHost.idleUntil(() -> controllerText(third.get()).endsWith("/ 01:00"));
        // Starts at 0 even though about 25 s were left from the second run.
        assertEquals("00:00 / 01:00", controllerText(third.get()));
        third.pause().stop().destroy();

        // The floating button plays the folder from its first video.
        folder.findViewById(R.id.fab).performClick();
        PlayerActivity fab = next(folder, PlayerActivity.class).get();
        // The first clip's title shows that the floating button ignores which row was tapped last.
        assertEquals("clip0", ((TextView) fab.findViewById(R.id.txt_video_title)).getText().toString());

        // Without the storage permission a file waits for its grant, then plays.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Storage is denied just before this open, so the player must ask for it instead of
        // playing.
        PlayerActivity single = openPlayer(items.get(0).getUrl(), null);
        // The request uses code 0, and playback does not start while the request is pending.
        assertEquals(0, shadowOf(single).getLastRequestedPermission().requestCode);
        TestHost.grantStorage();
        // Robolectric delivers no result on its own, so the grant is recorded first and then the
        // callback is called by hand with the same code 0.
        single.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        TestHost.idleUntil(() -> controllerText(single).endsWith("/ 01:00"));
        assertEquals("00:00 / 01:00", controllerText(single));
    }

    @Test
    public void networkUrlIsRequestedWithTheHeadersAndUserAgent() throws Exception {
        Bundle headers = new Bundle();
        headers.putString("User-Agent", "TestAgent/1.0");
        headers.putString("X-Token", "abc");
        // The spaces around the URL check that it is trimmed, since the request must still reach
        // the server.
        PlayerActivity player = openPlayer(" " + url("/media/clip.mp4") + " ", headers);
        View progress = player.findViewById(R.id.player_progress);
        // Waits for both a recorded request and the progress indicator hiding, so the headers are
        // read only after the player has loaded.
        TestHost.idleUntil(() -> !requests.isEmpty() && progress.getVisibility() == View.GONE);
        // The User-Agent from the Bundle is the one sent, and its other entries travel as ordinary
        // request headers.
        assertEquals("TestAgent/1.0", requests.get(0).getFirst("User-Agent"));
        assertEquals("abc", requests.get(0).getFirst("X-Token"));
        assertEquals(View.GONE, progress.getVisibility());
        // A 200 answer must raise no error dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A stream is no file: its info item opens no details screen.
        assertNull(info(player));
    }

    /** Chooses the info item in the player's options menu; returns the intent it starts. */
    private static Intent info(PlayerActivity player) {
        // The options button is pressed first so the popup menu exists; its info item is then run
        // by id.
        player.findViewById(R.id.item_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.popup_action_info, 0);
        // Null when the item started no activity, which is what the network-stream test expects.
        return shadowOf(player).getNextStartedActivity();
    }

    @Test
    public void unreachableOrFailingUrlShowsTheErrorDialog() throws Exception {
        // A port that was bound and then released gives a loopback address that refuses
        // connections.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Two failures that reach the player differently: a refused connection, and a 500 answer
        // from the /broken path.
        for (String url : new String[] {"http://127.0.0.1:" + closedPort + "/clip.mp4", url("/broken/clip.mp4")}) {
            // Cleared so the wait below sees this round's dialog and not the previous one.
            ShadowAlertDialog.reset();
            PlayerActivity player = openPlayer(url, null);
            TestHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Sorry, this video cannot be played.", shadowOf(dialog).getMessage().toString());
            // The negative button closes the player; isFinishing is checked only after the looper
            // has run the click's work.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(player.isFinishing());
        }
    }

    @Test
    public void buttonsAndGesturesActOnThePlayerAndSettings() throws Exception {
        // Sets a known system brightness before the player starts, so the dim swipe below has a
        // mid-range value to lower.
        Settings.System.putInt(host.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        PlayerActivity player = openPlayer(url("/media/clip.mp4"), null);
        TextView info = player.findViewById(R.id.player_overlay_info);
        View rotation = player.findViewById(R.id.item_screen_rotation);
        View lock = player.findViewById(R.id.item_screen_lock);
        View progress = player.findViewById(R.id.player_progress);
        TestHost.idleUntil(() -> progress.getVisibility() == View.GONE);
        // Six seconds of playback let the controls hide by themselves, so the lock button starts
        // out hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, lock.getVisibility());
        // Once the controls have hidden while playing, a tap brings up the controls with the rotation, lock and size buttons.
        tap(player);
        for (int id : new int[] {R.id.item_screen_rotation, R.id.item_screen_lock, R.id.item_screen_layout_change}) {
            assertEquals(View.VISIBLE, player.findViewById(id).getVisibility());
        }
        // Locked, a touch brings back the lock button alone and changes no volume.
        lock.performClick();
        // The overlay names the new lock state; 300 ms later the lock button has hidden again.
        assertEquals("LOCKED", info.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, lock.getVisibility());
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Volume 2 is the baseline that the swipe made while locked must leave unchanged.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // The same upward swipe that raises the volume later on; while locked it must change
        // nothing.
        swipe(player, 300, 400, 150);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap(player);
        // While locked, a tap shows only the lock button, and the rotation button stays hidden.
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.GONE, rotation.getVisibility());
        lock.performClick();
        assertEquals("UNLOCKED", info.getText().toString());

        // The player starts in sensor landscape; one rotation press switches to sensor portrait
        // and stores the value 2 in SettingsStore.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        player.findViewById(R.id.item_screen_rotation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
        assertEquals(2, SettingsStore.getVideoScreenOrientation());

        // Each press steps to the next resize mode and names it in the overlay: first FILL, then
        // FILL WIDTH.
        player.findViewById(R.id.item_screen_layout_change).performClick();
        assertEquals("FILL", info.getText().toString());
        player.findViewById(R.id.item_screen_layout_change).performClick();
        assertEquals("FILL WIDTH", info.getText().toString());

        // A vertical swipe up on the right half raises the volume; down on the left half dims.
        swipe(player, 300, 400, 150);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);
        swipe(player, 20, 100, 400);
        float brightness = player.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness < 0.5f);
        // The dimmed value goes to the window attributes and is also stored in SettingsStore,
        // which tearDown resets.
        assertEquals(brightness, SettingsStore.getBrightness(), 0f);
        // A swipe that starts away from the last one's start is measured from its own start.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // Starts at y 150, away from the 400 of the earlier volume swipe; moving from 150 to 0
        // raises the volume only if the distance is measured from this touch's own ACTION_DOWN.
        swipe(player, 300, 150, 0);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);

        // The video track button lists the renderer's tracks; the choice reaches the selector.
        View videoTrack = player.findViewById(R.id.item_video_track_selector);
        // The button appears only once the renderer's tracks are known, so the test waits for it.
        TestHost.idleUntil(() -> videoTrack.getVisibility() == View.VISIBLE);
        videoTrack.performClick();
        AlertDialog tracks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[Disabled, Auto, Video]", Arrays.toString(shadowOf(tracks).getItems()));
        // Auto at index 1 is checked at first; after Disabled at index 0 is chosen, the reopened
        // dialog shows index 0 checked.
        assertEquals(1, tracks.getListView().getCheckedItemPosition());
        shadowOf(tracks).clickOnItem(0);
        videoTrack.performClick();
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void popupButtonAsksForStorageThenPlaysInAFloatingWindow() throws Exception {
        PlayerActivity player = openPlayer(url("/media/clip.mp4"), null);
        // One recorded request means the player has started loading before the popup button is
        // pressed.
        TestHost.idleUntil(() -> requests.size() == 1);
        player.findViewById(R.id.item_popup).performClick();
        // Without storage the button asks with code 1001 and starts no service.
        assertEquals(1001, shadowOf(player).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(player).getNextStartedService());

        TestHost.grantStorage();
        player.findViewById(R.id.item_popup).performClick();
        // Once storage is granted, the button starts PopupVideoPlayer and finishes the player.
        Intent intent = shadowOf(player).getNextStartedService();
        assertEquals(PopupVideoPlayer.class.getName(), intent.getComponent().getClassName());
        assertTrue(player.isFinishing());
        // Robolectric only records the start, so the service is built from that intent;
        // startCommand passes flags 0 and start id 1.
        ServiceController<PopupVideoPlayer> popup = Robolectric.buildService(PopupVideoPlayer.class, intent)
                .create().startCommand(0, 1);
        // The popup opens the URL again, which the server sees as a second request.
        TestHost.idleUntil(() -> requests.size() == 2);
        assertEquals(2, requests.size());
        WindowManager wm = (WindowManager) popup.get().getSystemService(Context.WINDOW_SERVICE);
        View window = popupWindow(wm);
        assertTrue(window.findViewById(R.id.popup_player_view) instanceof PlayerView);
        window.findViewById(R.id.popup_close).performClick();
        // The close button makes the service stop itself; destroy then removes the floating
        // window.
        assertTrue(shadowOf(popup.get()).isStoppedBySelf());
        popup.destroy();
        assertNull(popupWindow(wm));
    }

    private static View popupWindow(WindowManager wm) {
        // Searches every view held by the shadow WindowManager; it returns null when none has a
        // close button, meaning the popup window is gone.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.findViewById(R.id.popup_close) != null) return view;
        }
        return null;
    }

    @Test
    public void mediaTypeComesFromTheExtensionOrTheUrl() throws Exception {
        // Only create runs, with no URL in the intent, giving an instance on which the private
        // factory can be called.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(host, PlayerActivity.class)).create().get();
        // createMediaSource is private, so it is reached by reflection with a Uri and a type
        // string.
        Method create = PlayerActivity.class.getDeclaredMethod("createMediaSource", Uri.class, String.class);
        create.setAccessible(true);
        // Each case is a URL, a type and the expected source class. A given type wins over the URL
        // (live.m3u8 with mpd gives Dash; a.mpd with mp4 gives Extractor). A null or empty type
        // falls back to the URL (a.m3u8 gives Hls; .isml/manifest gives Smooth Streaming), and
        // rtmp gives an extractor source.
        Object[][] cases = {{"http://h/live", "m3u8", HlsMediaSource.class},
                {"http://h/live.m3u8", "mpd", DashMediaSource.class},
                {"http://h/a.isml/manifest", null, SsMediaSource.class},
                {"http://h/a.m3u8", "", HlsMediaSource.class},
                {"http://h/a.mpd", "mp4", ExtractorMediaSource.class},
                {"rtmp://h/live", null, ExtractorMediaSource.class}};
        for (Object[] c : cases) {
            UriMediaSource source = (UriMediaSource) create.invoke(player, Uri.parse((String) c[0]), c[1]);
            assertEquals(c[0] + " " + c[1], c[2], source.getClass());
            // The RTMP data source factory must be used for rtmp URLs and for no others.
            assertEquals(((String) c[0]).startsWith("rtmp"),
                    source.getDataSourceFactory() instanceof RtmpDataSource.RtmpDataSourceFactory);
        }
    }

    @Test
    public void rtmpOpenChecksTheConnection() throws Exception {
        RtmpDataSource source = new RtmpDataSource();
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // With no active network, open throws an IOException with this exact message.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            source.open(new DataSpec(Uri.parse("rtmp://127.0.0.1/live")));
            fail();
        } catch (IOException e) {
            assertEquals("NO Coonection", e.getMessage());
        }
        try {
            // After the failed open the source is unusable: read throws instead of returning data.
            source.read(new byte[16], 0, 16);
            fail();
        } catch (IOException e) {
            assertEquals("Stream not opened properly", e.getMessage());
        }
        // Restoring the earlier network info lets open succeed; it returns -1, ExoPlayer's unknown
        // length, and records the URI.
        shadowOf(cm).setActiveNetworkInfo(connected);
        assertEquals(-1, source.open(new DataSpec(Uri.parse("rtmp://127.0.0.1/live"))));
        assertEquals(Uri.parse("rtmp://127.0.0.1/live"), source.getUri());
    }

    /** A tap on the video, then the 300 ms the overlay takes to come up. */
    static void tap(Activity activity) {
        // A swipe whose start and end y are equal has no movement, so it acts as a tap at x 160.
        swipe(activity, 160, 200, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void swipe(Activity activity, float x, float fromY, float toY) {
        // Four events: a down at fromY, a move that stays there, a move to toY and an up at toY,
        // all at time 0.
        float[][] steps = {{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, fromY},
                {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}};
        for (float[] step : steps) {
            MotionEvent ev = MotionEvent.obtain(0, 0, (int) step[0], x, step[1], 0);
            activity.dispatchTouchEvent(ev);
            // Events from obtain come from a pool, so each one is recycled after it is dispatched.
            ev.recycle();
        }
    }
}
