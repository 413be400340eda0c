/*
 * Static helpers the Robolectric tests share to act as the Android host: granting storage, binding
 * DownloaderService, answering the media content provider, pumping the main looper and finding
 * shown text. server() starts one StaticFileServer over a folder of files for the whole JVM and
 * sets the system properties that point the app's config and plugin URLs at it. It must therefore
 * run before any activity that reads those properties.
 */
package player.video.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import player.video.videodownloader.services.DownloaderService;
import standin.StaticFileServer;

/**
 * What the Android host does for the app under Robolectric: the storage grant, handing the
 * downloader service's binder to bindService, running the main looper; plus the server stand-in
 * with the app's server settings pointed at it.
 */
public final class TestHost {
    /**
     * Kept for the life of the JVM and never stopped, so every test class reuses the same server
     * and base URL.
     */
    private static StaticFileServer server;

    private TestHost() {
    }

    /** Starts the server stand-in once per JVM and points the app's remote URLs at it. */
    public static synchronized String server() throws Exception {
        // synchronized with a null check, so repeated or concurrent calls start only one server;
        // port 0 picks a free port.
        if (server == null) {
            server = StaticFileServer.start(new File("stubs/standin/www"), 0);
            // The properties are set once, right after the start, so every later caller sees the
            // same base URL.
            System.setProperty("player.config.url", server.baseUrl() + "/config/config.txt");
            System.setProperty("player.plugins.url", server.baseUrl() + "/plugin/downloader.txt");
            System.setProperty("player.plugins.meta.url", server.baseUrl() + "/plugin/downloader.meta.txt");
        }
        return server.baseUrl();
    }

    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        // Read and write are granted for the whole application, so every activity and service sees
        // the grant.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Creates DownloaderService as the system would and hands its binder to bindService. */
    public static DownloaderService bindDownloaderService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DownloaderService.class);
        // create() runs onCreate; the binder from onBind is then registered so that any
        // bindService for this component receives it at once.
        DownloaderService service = Robolectric.buildService(DownloaderService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloaderService.class), service.onBind(intent));
        return service;
    }

    /**
     * The device's MediaStore: answers every query of the "media" authority with the `_data` column
     * of the returned list, which the caller may change later.
     */
    public static List<String> mediaStore(String... paths) {
        // A mutable copy that is returned and read again on every query, so paths the caller adds
        // later show in the next cursor.
        List<String> data = new ArrayList<>(Arrays.asList(paths));
        // Registered under the "media" authority; every query ignores the uri, columns, selection
        // and order and returns the same one-column cursor.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
                data.forEach(path -> cursor.addRow(new Object[]{path}));
                return cursor;
            }
            // Every other operation does nothing: no type, no insert and zero rows changed.
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        return data;
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds with a 25 ms sleep, about 10 s; if the condition never holds it
        // returns quietly, and the caller's next assert is what fails.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep gives background threads time to post work before the next idle.
            Thread.sleep(25);
        }
    }

    /** The shown text view under view with this text, or null. */
    public static View find(View view, String text) {
        // Matches the whole text exactly and only on views that are shown; the search is
        // depth-first, and the first hit wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
