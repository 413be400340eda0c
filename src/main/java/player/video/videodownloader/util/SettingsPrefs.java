/*
 * Reads and writes the app's download settings in the default shared preferences. Numeric settings
 * are stored as strings and parsed, with 4 as the fallback, and both switches default to true.
 */
package player.video.videodownloader.util;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import player.video.videodownloader.App;

public class SettingsPrefs {
    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }

    public static void setDownloadLocation(String path) {
        // A null path is ignored, keeping the stored location.
        if (path != null) {
            PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit().putString("download_location", path).apply();
        }
    }

    public static String getDownloadLocation() {
        // Until a path is saved, the default is a folder under the Download directory of external
        // storage.
        return getPrefs().getString("download_location", Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/VideoDownloader");
    }

    public static int getMaxSimultaneousDownloads() {
        return AppUtils.parseIntOrDefault(getPrefs().getString("list_pref_max_simultaneous_downloads", "4"), 4);
    }

    public static int getDownloadThreadCount() {
        return AppUtils.parseIntOrDefault(getPrefs().getString("list_downloading_thread_count", "4"), 4);
    }

    public static boolean isAutoResume() {
        return getPrefs().getBoolean("switch_pref_auto_resume", true);
    }

    public static boolean isShowNotification() {
        return getPrefs().getBoolean("switch_pref_show_notification", true);
    }
}
