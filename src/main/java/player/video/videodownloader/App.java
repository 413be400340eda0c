/*
 * Keeps one process-wide Context set by init and builds every preference read and write on it.
 * init must therefore run before getPreferences or either cache method is called. Cached values
 * and plain settings live in the same private file.
 */
package player.video.videodownloader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static holder for the application context and the downloader's own preferences file.
 * HDVideoPlayerApplication calls init at start, DownloaderService again when it is created.
 */
public class App {

    private static final String PREFS_NAME = "videodownloader_app";

    /**
     * Cached values share the preferences file; the prefix keeps them apart from plain settings.
     */
    private static final String CACHE_PREFIX = "cached.";

    /**
     * Null until the first init call; getPreferences dereferences it, so calling it earlier throws
     * NullPointerException.
     */
    private static Context appContext;

    /**
     * Keeps the application context, so an activity or service passed in is not held.
     */
    public static void init(Context context) {
        Context application = context.getApplicationContext();
        // Falls back to the context itself when getApplicationContext returns null, so init never
        // stores null from a non-null argument.
        appContext = application != null ? application : context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing was stored under key.
     */
    public static String getCachedValue(String key) {
        // Example: key "token" is read from the preference named "cached.token".
        return getPreferences().getString(CACHE_PREFIX + key, null);
    }

    public static void setCachedValue(String key, String value) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an immediate getCachedValue sees the new value.
        getPreferences().edit().putString(CACHE_PREFIX + key, value).apply();
    }
}
