package player.video.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import player.video.videodownloader.services.DownloaderService;
import standin.StaticFileServer;

/**
 * What the Android host does for the app under Robolectric: the storage grant, handing the
 * downloader service's binder to bindService, running the main looper; plus the server stand-in
 * with the app's server settings pointed at it.
 */
public final class TestHost {
    private static StaticFileServer server;

    private TestHost() {
    }

    /** Starts the server stand-in once per JVM and points the app's remote URLs at it. */
    public static synchronized String server() throws Exception {
        if (server == null) {
            server = StaticFileServer.start(new File("stubs/standin/www"), 0);
            System.setProperty("player.config.url", server.baseUrl() + "/config/config.txt");
            System.setProperty("player.plugins.url", server.baseUrl() + "/plugin/downloader.txt");
            System.setProperty("player.plugins.meta.url", server.baseUrl() + "/plugin/downloader.meta.txt");
        }
        return server.baseUrl();
    }

    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Creates DownloaderService as the system would and hands its binder to bindService. */
    public static DownloaderService bindDownloaderService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DownloaderService.class);
        DownloaderService service = Robolectric.buildService(DownloaderService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloaderService.class), service.onBind(intent));
        return service;
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
    }
}
