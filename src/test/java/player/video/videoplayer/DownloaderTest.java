/*
 * Adds downloads through the main screen's dialog and menu, then checks the downloader service,
 * its notifications, the files written and the downloads tab. A local HttpServer supplies the
 * replies, and the test controls how they arrive. served holds 1,300,000 random bytes from a fixed
 * seed, so downloaded files can be compared byte for byte. gate holds replies back until it opens,
 * requests counts every request the server receives, and cut makes the server fail. Each test
 * starts with an empty videoentry table and a freshly bound service. After each test the gate is
 * opened and the server stopped, so no handler thread stays blocked.
 */
package player.video.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import player.video.videodownloader.database.VideoDbHelper;
import player.video.videodownloader.entity.DownloadTask;
import player.video.videodownloader.fragments.DownloadListFragment;
import player.video.videodownloader.services.DownloaderService;
import player.video.videodownloader.thread.DownloadRunnable;

/** Adding a download (single stream and segmented) and the downloads tab, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    /**
     * A fresh folder for each test, used as the download location and deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Bound in host and rebound by restart(); first() and finished() always read the current one.
     */
    private DownloaderService service;
    /**
     * With 1,300,000 bytes, a full reply that is not a probe sends 650,000 bytes at once, 1,000
     * more after the pause, and the last 649,000 once the gate opens.
     */
    private final byte[] served = new byte[1300000];
    /**
     * A count of one means a single countDown releases every waiting handler for the rest of the
     * test.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Incremented on the server's pool threads and read by the test thread, so it is atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    /**
     * Written by the test thread and polled by handler threads while they wait, so it is volatile.
     */
    private volatile boolean cut;

    @Before
    public void host() throws Exception {
        TestHost.server();
        // No downloads saved by earlier tests (the database helper outlives a test).
        VideoDbHelper.getInstance().getWritableDatabase().delete("videoentry", null, null);
        service = TestHost.bindDownloaderService();
        TestHost.grantStorage();
        // A fixed seed fills served with the same bytes on every run.
        new Random(6).nextBytes(served);
    }

    @After
    public void stop() {
        // Releases handlers still waiting on the gate, so they finish before the server stops.
        gate.countDown();
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Serves the bytes as video/mp4, honouring Range if asked. The first two requests are
     * UrlDownloader's probes; each later one sends half its bytes, 1 KB more after 1.1 s (so
     * progress is reported), then the rest once the gate opens; with cut set they get a 503, and
     * those waiting for the gate drop their connection.
     */
    private String serve(boolean ranges) throws Exception {
        // Port 0 lets the system choose a free port; the server listens only on loopback.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool gives every held reply its own thread; without an executor, HttpServer
        // runs handlers on its dispatcher thread, and one reply waiting on the gate would stall
        // the rest.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            // With ranges off, any Range header is ignored, so every reply is a full 200.
            String range = ranges ? exchange.getRequestHeaders().getFirst("Range") : null;
            int from = 0;
            int to = served.length - 1;
            if (range != null) {
                // substring(6) strips "bytes=", and "bytes=100-199" gives from 100 and to 199;
                // both bounds must be present.
                String[] bounds = range.substring(6).split("-");
                from = Integer.parseInt(bounds[0]);
                // Clamps the end to the last byte, so "bytes=0-9999999" gives 1,299,999.
                to = Math.min(to, Integer.parseInt(bounds[1]));
            }
            // The count runs across the whole test, so only its first two requests get the
            // immediate reply; the requests for a second download count as ordinary ones.
            boolean probe = requests.incrementAndGet() <= 2;
            // Probes are still answered in full while cut is set; only later requests fail.
            if (cut && !probe) {
                // A length of -1 sends headers with no body.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            // The declared length is the size of the range, and 206 marks a partial reply.
            exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                // A probe gets half 0, so its whole body is written in one go further down.
                int half = probe ? 0 : (to - from + 1) / 2;
                out.write(served, from, half);
                out.flush();
                if (!probe) {
                    Thread.sleep(1100);
                    // Writes the next 1,000 bytes, so the range must be more than half plus 1,000
                    // bytes long.
                    out.write(served, from + half, 1000);
                    out.flush();
                    // Polls the gate every 20 ms, so a cut set while the reply is held is noticed
                    // quickly.
                    while (!gate.await(20, TimeUnit.MILLISECONDS)) {
                        if (cut) {
                            throw new IOException("connection dropped");
                        }
                    }
                    half += 1000;
                }
                // Sends what is left of the range; for a probe that is everything.
                out.write(served, from + half, to - from + 1 - half);
            } catch (InterruptedException | IOException e) {
                // When cut is not set, errors are swallowed, because they only mean the client
                // hung up.
                if (cut) {
                    // Thrown out of the handler, it makes the server close the connection.
                    throw new IOException(e);
                }
                // else the client went away
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void setLocation(File folder) {
        // The same download_location key that the settings screen edits; commit makes it visible
        // before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("download_location", folder.getPath()).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The floating button's dialog with the URL typed in. */
    private static AlertDialog openDialog(Activity activity, String url) {
        // Cleared so that the latest dialog is the one this fab click opens, not one from earlier
        // in the test.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.url)).setText(url);
        return dialog;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Notification notification(DownloadTask task) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are posted under the "NewDownload" tag, with the task id cast to int as
        // their id.
        return shadowOf(manager).getNotification("NewDownload", (int) task.getId());
    }

    private static String notificationText(DownloadTask task) {
        Notification shown = notification(task);
        // Null while no notification is posted for the task yet.
        return shown == null ? null : String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private DownloadTask first() {
        // Index 0 holds the most recently added task; the second download replacing clip at the
        // head relies on this.
        return service.getAllItems().isEmpty() ? null : service.getAllItems().get(0);
    }

    private DownloadTask finished() throws Exception {
        // Waits until the newest task's notification reads "Finished Download.", then checks that
        // the task agrees.
        TestHost.idleUntil(() -> first() != null && "Finished Download.".equals(notificationText(first())));
        assertTrue(first().isFinished());
        return first();
    }

    @Test
    public void singleStreamFromTheDialogToTheFile() throws Exception {
        String base = serve(false);
        setLocation(tmp.getRoot());
        ActivityController<VPMainNavigation> controller = Robolectric.buildActivity(VPMainNavigation.class).setup();
        VPMainNavigation activity = controller.get();
        // The query string is left out of the suggested file name, so it is "clip.mp4".
        AlertDialog dialog = openDialog(activity, base + "/media/clip.mp4?x=1");
        assertEquals("clip.mp4", text(dialog, R.id.file_name));
        assertEquals(tmp.getRoot().getPath(), text(dialog, R.id.download_location));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestHost.idleUntil(() -> first() != null && notification(first()) != null);
        DownloadTask clip = first();
        assertEquals(activity.getString(R.string.action_pause), notification(clip).actions[0].title.toString());
        openDialog(activity, base + "/media/second.mp4").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the second download is at the head of the list and has its own notification.
        TestHost.idleUntil(() -> first() != clip && notification(first()) != null);

        // Pause in the first download's notification pauses that download, not the second.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        notification(clip).actions[0].actionIntent.send();
        // Robolectric only records the service start, so the intent is handed to the bound service
        // directly.
        service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 1);
        assertTrue(clip.isPaused());
        assertFalse(first().isPaused());
        // Opening the gate lets the second, unpaused download finish; finished() checks that task.
        gate.countDown();
        DownloadTask task = finished();
        // A single-stream download is written straight into the location folder, not into a video
        // subfolder.
        assertArrayEquals(served, Files.readAllBytes(new File(tmp.getRoot(), "second.mp4").toPath()));
        Intent open = shadowOf(notification(task).contentIntent).getSavedIntent();
        assertEquals(VPMainNavigation.class.getName(), open.getComponent().getClassName());
        // Delivering the notification's intent to the running activity switches it to the
        // downloads list.
        controller.newIntent(open);
        idle();
        assertTrue(MainScreenTest.shown(activity) instanceof DownloadListFragment);
    }

    @Test
    public void segmentedIntoThePickedFolder() throws Exception {
        String base = serve(true);
        // The gate is open from the start, so replies pause only for the 1.1 s before completing.
        gate.countDown();
        // Created under external storage, so the picker, starting there, lists it.
        File picked = new File(Environment.getExternalStorageDirectory(), "picked");
        picked.mkdirs();
        VPMainNavigation activity = Robolectric.buildActivity(VPMainNavigation.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_new_download);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.url)).setText(base + "/clip.mp4");
        dialog.findViewById(R.id.dialog_img_btn_edit_location).performClick();
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 0, 0);

        // The folder picker: tap "picked", then Choose; its result goes back as request 101.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Row 0 of the storage choice was tapped, which started the picker captured here.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the picker's root holds the folder list.
        ListView folders = (ListView) screen.getChildAt(1);
        for (int i = 0; i < folders.getCount(); i++) {
            // The picker lists folders by name with a trailing slash.
            if ("picked/".equals(folders.getAdapter().getItem(i))) {
                folders.performItemClick(null, i, i);
            }
        }
        ViewGroup buttons = (ViewGroup) screen.getChildAt(2);
        // The last button in the button bar is Choose.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(picked.getPath(), text(dialog, R.id.download_location));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        finished();
        // A segmented download lands in a video subfolder of the chosen location.
        assertArrayEquals(served, Files.readAllBytes(new File(picked, "video/clip.mp4").toPath()));
        // Five requests in all: the two probes plus three more.
        assertEquals(5, requests.get());
    }

    @Test
    public void emptyUrlAndHtmlReply() throws Exception {
        VPMainNavigation activity = Robolectric.buildActivity(VPMainNavigation.class).setup().get();
        // A URL of only spaces counts as empty, so nothing is added and a toast is shown.
        openDialog(activity, "  ").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.msg_empty_url), ShadowToast.getTextOfLatestToast());
        assertTrue(service.getAllItems().isEmpty());

        // An HTML reply opens the private browser on that URL.
        String page = TestHost.server() + "/index.html";
        // Whether the reply is HTML is found on a background thread, so the test polls for the
        // started browser.
        openDialog(activity, page).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(page, browser.getStringExtra(Intent.EXTRA_TEXT));

        // A single-stream file that cannot be made (the name decodes to "a/b.mp4") reports the failure.
        String clip = serve(false) + "/a%2Fb.mp4";
        openDialog(activity, clip).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The failure shows up as the browser being opened on the same URL.
        assertEquals(clip, shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    private VPMainNavigation openTab() throws Exception {
        VPMainNavigation activity = Robolectric.buildActivity(VPMainNavigation.class).setup().get();
        // Switches the main screen to its downloads tab.
        activity.findViewById(R.id.nav_downloader).performClick();
        idle();
        return activity;
    }

    /** The first row of the downloads tab as the list shows it after its next refresh. */
    private static View row(VPMainNavigation activity) {
        // Advancing the clock by one second lets the list refresh, so the row shows the task's
        // current state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup recycler = MainScreenTest.shown(activity).getView().findViewById(R.id.download_recycle_view);
        // Row 0 of the list inside the recycler container, which is the newest task.
        return ((ListView) recycler.getChildAt(0)).getChildAt(0);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private VPMainNavigation restart() throws Exception {
        // A freshly bound service stands for the next start; isLoaded waits until it has read the
        // saved tasks back.
        service = TestHost.bindDownloaderService();
        TestHost.idleUntil(() -> service.isLoaded());
        return openTab();
    }

    @Test
    public void downloadsTab() throws Exception {
        String base = serve(true);
        setLocation(tmp.getRoot());
        VPMainNavigation activity = openTab();
        assertEquals(activity.getString(R.string.no_downloads_msg1),
                ((TextView) activity.findViewById(R.id.txt_view_no_downloads_present)).getText().toString());
        activity.findViewById(R.id.btn_download_videos).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.url)).setText(base + "/tab.mp4");
        // Set before confirming, so every request after the probes gets a 503.
        cut = true;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 503 halts the task rather than finishing or removing it.
        TestHost.idleUntil(() -> first() != null && first().isHalted());
        View row = row(activity);
        assertEquals("tab.mp4", rowText(row, R.id.download_item_name));
        // A 503 is shown as the server being down.
        assertEquals("Download Error - Server Down", rowText(row, R.id.download_item_status));

        // The next start reloads the task from VideoDownloader.db and resumes it (auto-resume is on).
        cut = false;
        activity = restart();
        // Waits until the resumed download has reached the server and reported enough progress to
        // estimate the time left, which needs the 1.1 s trickle.
        TestHost.idleUntil(() -> requests.get() >= 8 && first().getRemainingTime() != null);
        row = row(activity);
        assertEquals("tab.mp4", rowText(row, R.id.download_item_name));
        assertTrue(rowText(row, R.id.download_item_status).startsWith("Downloading"));
        // A running task offers Pause.
        assertEquals("Pause", rowText(row, R.id.download_item_pause));

        // The connection drops: the row shows the halt and offers Resume, which downloads again.
        cut = true;
        // Every worker ends first, so none still reads a reply that the server holds back.
        TestHost.idleUntil(() -> first().isHalted() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread instanceof DownloadRunnable));
        // The whole wait comes before this, so the row shows the halted state.
        row = row(activity);
        // A dropped connection is reported as an automatic pause for lack of network, unlike the
        // Server Down shown for the 503.
        assertEquals("Auto Pause - NO NETWORK", rowText(row, R.id.download_item_status));
        assertEquals("Resume", rowText(row, R.id.download_item_pause));
        cut = false;
        // With the gate still closed, Resume leaves the task downloading, so the next tap can
        // pause it.
        row.findViewById(R.id.download_item_pause).performClick();
        row = row(activity);
        assertTrue(rowText(row, R.id.download_item_status).startsWith("Downloading"));
        row.findViewById(R.id.download_item_pause).performClick();
        row = row(activity);
        assertEquals("Paused", rowText(row, R.id.download_item_status));
        assertEquals("Resume", rowText(row, R.id.download_item_pause));

        // A paused task is reloaded paused; Resume finishes it.
        activity = restart();
        row = row(activity);
        assertEquals("Paused", rowText(row, R.id.download_item_status));
        // The gate opens before Resume, so the replies complete and the task finishes.
        gate.countDown();
        row.findViewById(R.id.download_item_pause).performClick();
        finished();
        assertArrayEquals(served, Files.readAllBytes(new File(tmp.getRoot(), "video/tab.mp4").toPath()));

        // Tapping the finished row opens it in the player.
        row = row(activity);
        // A finished row hides its pause button.
        assertEquals(View.GONE, row.findViewById(R.id.download_item_pause).getVisibility());
        row.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the full path of the file in its data_url extra.
        assertEquals(tmp.getRoot() + "/video/tab.mp4", player.getStringExtra("data_url"));

        // Removing the row empties the service and brings back the empty message.
        row.findViewById(R.id.download_item_remove).performClick();
        assertTrue(service.getAllItems().isEmpty());
        assertTrue(TestHost.find(activity.getWindow().getDecorView(), activity.getString(R.string.no_downloads_msg1)) != null);
        restart();
        // Still empty after the restart, so the removal also reached the saved tasks.
        assertTrue(service.getAllItems().isEmpty());

        // The service hears of connectivity changes through its receiver.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // A connectivity broadcast reaches the service's receiver, which starts the service with
        // the network extra set.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The extra key is matched exactly as the service spells it.
        assertTrue(started.getBooleanExtra("DownloaderService.NETWORK_AVAIABLE", false));
    }
}
