/*
 * Keeps player settings in a static in-memory map that is filled on first use from the default
 * SharedPreferences, whose keys come from string resources. Getters read only the map and fall
 * back to fixed defaults. The boolean setters change only the map, while setVideoScreenOrientation
 * also writes the string preference. clearCache drops the map so the next read loads it again from
 * storage, which discards any map-only changes. Brightness is a separate static float that is
 * neither in the map nor stored.
 */
package player.video.videoplayer.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

import player.video.videoplayer.HDVideoPlayerApplication;
import player.video.videoplayer.R;
import player.video.videoplayer.scan.VideoUtils;

public class SettingsStore {

    /**
     * These constants are keys into the in-memory map only; the matching stored preference keys
     * are the string resources read in loadSettings.
     */
    public static final String BRIGHTNESS_CONTROL = "BRIGHTNESS_CONTROL";
    public static final String VOLUME_CONTROL = "VOLUME_CONTROL";
    public static final String RESUME_LAST_PLAYED = "RESUME_LAST_PLAYED";
    public static final String VIDEO_SCREEN_ORIENTATION = "VIDEO_SCREEN_ORIENTATION";
    public static final String HIDE_CONTROL_ON_TOUCH = "HIDE_CONTROL_ON_TOUCH";
    public static final String INCLUDE_NO_MEDIA = "INCLUDE_NO_MEDIA";
    public static final String SHOW_LOCK_BTN = "SHOW_LOCK_BTN";
    public static final String SHOW_VIDEO_RESIZE = "SHOW_VIDEO_RESIZE";
    public static final String SHOW_ROTATION_BTN = "SHOW_ROTATION_BTN";
    public static final String SEEK_CONTROL = "SEEK_CONTROL";
    
    /**
     * Unlike the other keys, this one is also the name of the stored int preference, which is read
     * through getDefaultPrefs.
     */
    private static final String SORT_TYPE = "Settings.SORT_TYPE";

    // Settings values cached in memory
    private static HashMap<String, Object> settingsCache = null;

    /**
     * Stays -1 until setBrightness is called, and lives only as long as the process.
     */
    private static float brightness = -1;

    public static boolean isBrightnessControl() {
        return getBooleanSetting(BRIGHTNESS_CONTROL, true);
    }

    public static void setBrightness(float percentage) {
        brightness = percentage;
    }

    public static float getBrightness() {
        return brightness;
    }

    public static void setBrightnessControl(Boolean val) {
        putBooleanSetting(BRIGHTNESS_CONTROL, val);
    }

    public static boolean isVolumeControl() {
        return getBooleanSetting(VOLUME_CONTROL, true);
    }

    public static void setVolumeControl(Boolean val) {
        putBooleanSetting(VOLUME_CONTROL, val);
    }

    public static boolean isResumeLastPlayed() {
        return getBooleanSetting(RESUME_LAST_PLAYED, true);
    }

    public static void setResumeLastPlayed(Boolean val) {
        putBooleanSetting(RESUME_LAST_PLAYED, val);
    }

    public static void setIncludeNoMedia(Boolean val) {
        putBooleanSetting(INCLUDE_NO_MEDIA, val);
    }

    public static boolean isHideControlOnTouch() {
        return getBooleanSetting(HIDE_CONTROL_ON_TOUCH, true);
    }

    public static void setHideControlOnTouch(Boolean val) {
        putBooleanSetting(HIDE_CONTROL_ON_TOUCH, val);
    }

    public static boolean isShowLockButton() {
        return getBooleanSetting(SHOW_LOCK_BTN, true);
    }

    public static void setShowLockButton(Boolean val) {
        putBooleanSetting(SHOW_LOCK_BTN, val);
    }

    public static boolean isShowRotationButton() {
        return getBooleanSetting(SHOW_ROTATION_BTN, true);
    }

    public static void setShowRotationButton(Boolean val) {
        putBooleanSetting(SHOW_ROTATION_BTN, val);
    }

    public static boolean isSeekControl() {
        return getBooleanSetting(SEEK_CONTROL, true);
    }

    public static void setSeekControl(Boolean val) {
        putBooleanSetting(SEEK_CONTROL, val);
    }

    public static boolean isShowVideoResize() {
        return getBooleanSetting(SHOW_VIDEO_RESIZE, true);
    }

    public static void setShowVideoResize(Boolean val) {
        putBooleanSetting(SHOW_VIDEO_RESIZE, val);
    }

    ///////////////////////////////////////////
    // Methods associated with settings cache
    ///////////////////////////////////////////

    private static boolean getBooleanSetting(String key, boolean defaultVal) {
        // Any exception from loading or reading the map is swallowed, so the caller gets
        // defaultVal instead of a crash. A missing or non-Boolean value also gives defaultVal.
        try {
            final Object val = getSettingsMap().get(key);
            if (val != null && val instanceof Boolean) {
                return ((Boolean) val).booleanValue();
            }
        } catch (Exception e) {
        }
        return defaultVal;
    }

    /**
     * Has no try/catch, so errors from loading the map propagate. Returns 1 when the key is
     * missing or holds something other than an Integer.
     */
    private static int getIntSetting(String key) {

        final Object val = getSettingsMap().get(key);
        if (val != null && val instanceof Integer) {
            return ((Integer) val).intValue();
        }
        return 1;
    }

    public static int getSortType() {

        // -1 is both the stored default in loadSettings and the fallback here, so a caller sees -1
        // whether the value was never saved or is missing from the map.
        final Object val = getSettingsMap().get(SORT_TYPE);
        if (val != null && val instanceof Integer) {
            return ((Integer)getSettingsMap().get(SORT_TYPE)).intValue();
        }
        return -1;
    }

    /**
     * Changes only the map and writes nothing to SharedPreferences. The value lasts until
     * clearCache or the end of the process, after which the stored preference is read again.
     */
    private static void putBooleanSetting(String key, Boolean val) {
        getSettingsMap().put(key, val);
    }

    /**
     * Save value of the passed argument to cache plus
     * the shared pref whose key is given by the
     * string resource id
     */
    private static void putOrientationSetting(String key, String val, int prefResId) {
        // The map gets the value parsed by parseIntOrDefault with 1 as the fallback, while the
        // preference keeps the raw string.
        getSettingsMap().put(key, VideoUtils.parseIntOrDefault(val, 1));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(HDVideoPlayerApplication.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        // apply saves asynchronously. The key is the same resource that loadSettings reads, so a
        // reload returns this value.
        editor.putString(HDVideoPlayerApplication.getStringRes(prefResId), val).apply();
    }

    private static HashMap<String, Object> getSettingsMap() {
        // Loads once on first access; after clearCache sets the field back to null, the next
        // access loads again.
        if (settingsCache == null) {
            settingsCache = loadSettings();
        }
        return settingsCache;
    }

    private static HashMap<String, Object> loadSettings() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(HDVideoPlayerApplication.getAppContext());

        // Keys are looked up from string resources so they match the ones the preferences screen
        // stores under. Each boolean defaults to true when it was never saved.
        String include_media_folders_pref_key = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_include_no_media_folders);
        String control_gesture_pref_key = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_control_brightness_gesture);
        String control_volume_gesture_pref_key = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_control_volume_gesture);
        String hide_control_on_touch_pref_key = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_hide_control_on_touch);
        String resume_video_pref_key = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_resume_video_last_played);
        String seek_video_pref_key = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_seek_gesture);

        String show_lockbtn_pref_key = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_show_lockbtn);
        String show_rotation_btn_pref_key = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_show_rotation_btn);
        String show_video_resize_pref_key = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_show_video_rize_btn);
        String video_sreen_orientation_pref_key = HDVideoPlayerApplication.getStringRes(R.string.list_pref_video_screen_orientation);


        HashMap<String, Object> settings = new HashMap<>();

        // Cache booleans
        boolean includeNoMedia = sp.getBoolean(include_media_folders_pref_key, true);
        settings.put(INCLUDE_NO_MEDIA, includeNoMedia);

        settings.put(BRIGHTNESS_CONTROL, sp.getBoolean(control_gesture_pref_key, true)); // default = enabled
        settings.put(VOLUME_CONTROL, sp.getBoolean(control_volume_gesture_pref_key, true)); // default = enabled
        settings.put(HIDE_CONTROL_ON_TOUCH, sp.getBoolean(hide_control_on_touch_pref_key, true)); // default = enabled

        settings.put(RESUME_LAST_PLAYED, sp.getBoolean(resume_video_pref_key, true));
        settings.put(SEEK_CONTROL, sp.getBoolean(seek_video_pref_key, true));
        settings.put(SHOW_LOCK_BTN, sp.getBoolean(show_lockbtn_pref_key, true));
        settings.put(SHOW_ROTATION_BTN, sp.getBoolean(show_rotation_btn_pref_key, true));
        settings.put(SHOW_VIDEO_RESIZE, sp.getBoolean(show_video_resize_pref_key, true));
        settings.put(SORT_TYPE, HDVideoPlayerApplication.getDefaultPrefs().getInt(SORT_TYPE, -1));

        // Orientation is stored as a string but cached as an int, so getIntSetting finds an
        // Integer. A missing preference gives "1", which is parsed to 1.
        String defaultOrientation = "1";
        String defaultOrientationPref = sp.getString(video_sreen_orientation_pref_key, defaultOrientation);
        settings.put(VIDEO_SCREEN_ORIENTATION, VideoUtils.parseIntOrDefault(defaultOrientationPref,
                1));
        return settings;
    }

    public static void setVideoScreenOrientation(String val) {
        putOrientationSetting(VIDEO_SCREEN_ORIENTATION, val, R.string.list_pref_video_screen_orientation);
    }

    /**
     * Updates only the map, without writing the preference as setVideoScreenOrientation does.
     */
    public static void cacheVideoScreenOrientation(String argValue){
        getSettingsMap().put(VIDEO_SCREEN_ORIENTATION, VideoUtils.parseIntOrDefault(argValue,
                1));

    }

    public static int getVideoScreenOrientation() {
        return getIntSetting(VIDEO_SCREEN_ORIENTATION);
    }

    /**
     * Forces the next getter to call loadSettings again.
     */
    public static void clearCache() {
        settingsCache = null;
    }
}
