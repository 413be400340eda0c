/*
 * Checks how SettingsStore loads values from stored preferences and caches them until clearCache,
 * and which setters also write back. Settings are stored under resource-string keys in the default
 * preferences, and the sort type is stored in a separate named file. Every test clears the cache
 * before and after, so values cached in one test cannot reach another.
 */
package player.video.videoplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import player.video.videoplayer.R;

/** The rules the settings screens rest on: what SettingsStore loads from the stored settings and what it saves. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void fresh() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Clearing the cache makes the first read in each test load from the preferences.
        SettingsStore.clearCache();
    }

    @After
    public void forget() {
        SettingsStore.clearCache();
    }

    @Test
    public void loadsStoredValuesUnderTheResourceKeys() {
        // With nothing stored: resume on, orientation 1 and sort type -1.
        assertTrue(SettingsStore.isResumeLastPlayed());
        assertEquals(1, SettingsStore.getVideoScreenOrientation());
        assertEquals(-1, SettingsStore.getSortType());

        // The orientation is stored as the string "3" and read as the int 3.
        prefs.edit().putBoolean(app.getString(R.string.switch_pref_resume_video_last_played), false)
                .putBoolean(app.getString(R.string.switch_pref_control_brightness_gesture), false)
                .putString(app.getString(R.string.list_pref_video_screen_orientation), "3").commit();
        // The sort type lives in its own preference file, stored as an int.
        app.getSharedPreferences("HDVideoPlayer_APP_DEFAULT_PREF", Context.MODE_PRIVATE).edit()
                .putInt("Settings.SORT_TYPE", 1012).commit();
        // Served from the cache until it is cleared.
        assertTrue(SettingsStore.isResumeLastPlayed());
        // Only after clearing does the next read pick up the values committed above.
        SettingsStore.clearCache();
        assertFalse(SettingsStore.isResumeLastPlayed());
        assertFalse(SettingsStore.isBrightnessControl());
        // Volume control was not written, so it keeps its default of true.
        assertTrue(SettingsStore.isVolumeControl());
        assertEquals(3, SettingsStore.getVideoScreenOrientation());
        assertEquals(1012, SettingsStore.getSortType());

        // A value that is not numeric, such as "portrait", falls back to orientation 1.
        prefs.edit().putString(app.getString(R.string.list_pref_video_screen_orientation), "portrait").commit();
        SettingsStore.clearCache();
        assertEquals(1, SettingsStore.getVideoScreenOrientation());
    }

    @Test
    public void onlyTheOrientationIsSaved() {
        String key = app.getString(R.string.list_pref_video_screen_orientation);
        // Sets the cached value and also writes the string under the orientation key.
        SettingsStore.setVideoScreenOrientation("2");
        assertEquals(2, SettingsStore.getVideoScreenOrientation());
        assertEquals("2", prefs.getString(key, null));

        // These two only change the cache. After clearCache, the stored "2" and the default true
        // come back.
        SettingsStore.cacheVideoScreenOrientation("3");
        SettingsStore.setShowLockButton(false);
        assertEquals(3, SettingsStore.getVideoScreenOrientation());
        assertFalse(SettingsStore.isShowLockButton());
        SettingsStore.clearCache();
        assertEquals(2, SettingsStore.getVideoScreenOrientation());
        assertTrue(SettingsStore.isShowLockButton());
    }
}
