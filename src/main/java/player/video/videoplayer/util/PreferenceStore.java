/*
 * Thin wrapper that reads and writes booleans by key in one private SharedPreferences file, named
 * by prefsFileName. Each call fetches the preferences again from the Context.
 */
package player.video.videoplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public static String prefsFileName = "player.video.videoplayer.MyPrefsFile";
    public static String folderListTypeKey = "player.video.videoplayer.video.folder.list.type";

    public static SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences(
                PreferenceStore.prefsFileName, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean val){
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key,val);
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // ignored.
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key){
        SharedPreferences prefs = getPrefs(context);
        // A key that was never written reads as false.
        return prefs.getBoolean(key, false);
    }
}
