/*
 * Hosts the app's settings screens as preference headers, with one fragment each for video player,
 * downloader and interface color options, and shows two panes only on extra-large screens. Each
 * fragment inflates its XML, binds change or click listeners, and offers a reset item that deletes
 * its keys from the default SharedPreferences and rebuilds its screen. Player switch changes are
 * also pushed into SettingsStore. Choosing a download folder runs a round trip: the downloader
 * fragment starts the storage picker with request code 101, the activity gets the result in
 * onActivityResult, and it updates the fragment it holds in downloaderFragment, which the fragment
 * registers in onAttach and clears in onDetach.
 */
package player.video.videoplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import java.io.File;
import java.util.List;

import player.video.videodownloader.App;
import player.video.videodownloader.util.SettingsPrefs;
import player.video.videodownloader.util.StorageHelper;
import player.video.videoplayer.util.SettingsStore;

public class AppSettingsActivity extends AppCompatDelegatePreferenceActivity {

    /**
     * Shared listener that shows a preference's current value as its summary. For a ListPreference
     * it shows the entry label that matches the stored value: if the values are ["1","2"] with
     * entries ["One","Two"], a value of "2" gives the summary "Two". A value not in the list
     * clears the summary. For any other preference the summary is the value's string form. It
     * always returns true, so the new value is always saved.
     */
    private static Preference.OnPreferenceChangeListener summaryUpdater = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(final Preference preference, final Object newValue) {
            String stringValue = newValue.toString();
            CharSequence stringEntry = stringValue;
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                if (prefIndex >= 0) {
                    stringEntry = listPreference.getEntries()[prefIndex];
                } else {
                    stringEntry = null;
                }
            }
            preference.setSummary(stringEntry);
            return true;
        }
    };
    /**
     * Downloader fragment currently attached to this activity, or null. onActivityResult uses it
     * to refresh the folder summary after the picker returns.
     */
    private VideoDownloaderPrefFragment downloaderFragment;


    /**
     * Masks out the screen size bits of screenLayout and compares them with the XLARGE constant.
     * Only extra-large screens pass, which is what turns on the two-pane header layout.
     */
    private static boolean isXlargeScreen(final Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Attaches summaryUpdater, then calls it once with the stored value so the summary is right as
     * soon as the screen opens, not only after the first change. The value is read with getString
     * and defaults to "", so the preference must store a string.
     */
    private static void bindPreferenceSummary(final Preference preference) {
        preference.setOnPreferenceChangeListener(summaryUpdater);
        summaryUpdater.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                .getString(preference.getKey(), ""));
    }

    /**
     * Used by the fragments' home buttons. If onBackPressed throws, the activity is finished
     * instead, and a null activity (a detached fragment) is ignored.
     */
    private static void goBack(Activity activity) {
        if (activity != null) {
            try {
                activity.onBackPressed();
            } catch (Exception ex) {
                activity.finish();
            }
        }
    }


    @Override
    public void onActivityResult(final int requestCode,	int resultCode,	final Intent intent) {

        // 101 is the request code of the download folder picker
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            String downloadLocation = intent.getData().getPath();

            if (downloadLocation != null) {
                if (downloadLocation.contains("file://"))
                    downloadLocation = downloadLocation.replace("file://", "");

                // The path is saved only if it exists on disk. A cancelled picker or a different
                // request code does nothing, while an OK result with a missing or non-existent
                // path shows the error toast.
                File file = new File(downloadLocation);

                if (file.exists()) {
                    SettingsPrefs.setDownloadLocation(downloadLocation);

                    // The fragment may be detached by now, in which case only the stored setting
                    // changes, and its summary is rebuilt from SettingsPrefs the next time it is
                    // created.
                    if (downloaderFragment != null) downloaderFragment.setDownloadLocationSummary(downloadLocation);
                    return;
                }
            }

            Toast.makeText(App.getAppContext(), "Download Folder selected is INVALID", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    @TargetApi(11)
    public void onBuildHeaders(final List<Header> target) {
        // Builds the header list from the headers XML. Each header names one of the fragments that
        // isValidFragment accepts.
        loadHeadersFromResource(R.xml.pref_headers, target);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that the support action bar exists when the up arrow is
        // enabled.
        setupActionBar();
    }

    @Override
    public boolean onIsMultiPane() {
        // Two panes (headers next to the fragment) only on extra-large screens.
        return isXlargeScreen(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isValidFragment(final String fragmentName) {
        // Allow-list of fragment class names this activity may host. Any other name passed to it,
        // for example through an Intent extra, is rejected, so a new settings fragment must be
        // added here as well as to the headers XML.
        return PreferenceFragment.class.getName().equals(fragmentName)
                || VideoPlayerPrefFragment.class.getName().equals(fragmentName)
                || VideoDownloaderPrefFragment.class.getName().equals(fragmentName)
                || InterfaceColorPrefFragment.class.getName().equals(fragmentName);
    }

    /**
     * Player settings. A list preference sets the screen orientation and switches turn gestures
     * and on-screen buttons on or off. Every change is mirrored into SettingsStore so player code
     * reads the new value from there.
     */
    @TargetApi(11)
    public static class VideoPlayerPrefFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

        /**
         * Only the orientation list is seeded right away, by an explicit onPreferenceChange call
         * that sets its summary and caches its value in SettingsStore. The switches only get the
         * listener, so SettingsStore hears about them only when the user toggles one.
         */
        private void bindPreferences() {
            Preference screenOrientationPref = findPreference(getString(R.string.list_pref_video_screen_orientation));
            screenOrientationPref.setOnPreferenceChangeListener(this);
            onPreferenceChange(screenOrientationPref, PreferenceManager.getDefaultSharedPreferences(screenOrientationPref.getContext())
                    .getString(screenOrientationPref.getKey(), ""));

            findPreference(getString(R.string.switch_pref_resume_video_last_played)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.switch_pref_hide_control_on_touch)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.switch_pref_include_no_media_folders)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.switch_pref_seek_gesture)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.switch_pref_control_volume_gesture)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.switch_pref_control_brightness_gesture)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.switch_pref_show_lockbtn)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.switch_pref_show_rotation_btn)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.switch_pref_show_video_rize_btn)).setOnPreferenceChangeListener(this);
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_video_player);
            // Needed so onCreateOptionsMenu is called and the reset item appears.
            setHasOptionsMenu(true);
            bindPreferences();
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.setting_reset, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                goBack(getActivity());
                return true;
            } else if (id == R.id.action_reset) {
                // Reset deletes every player key so each falls back to its XML default. The
                // Preference objects on screen still hold the old values, so the screen is dropped
                // and inflated again, the listeners are bound again, and the SettingsStore cache
                // is cleared so that stale values are not served.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .remove(getString(R.string.switch_pref_resume_video_last_played))
                        .remove(getString(R.string.switch_pref_hide_control_on_touch))
                        .remove(getString(R.string.switch_pref_include_no_media_folders))
                        .remove(getString(R.string.switch_pref_seek_gesture))
                        .remove(getString(R.string.switch_pref_control_volume_gesture))
                        .remove(getString(R.string.switch_pref_control_brightness_gesture))
                        .remove(getString(R.string.switch_pref_show_lockbtn))
                        .remove(getString(R.string.switch_pref_show_rotation_btn))
                        .remove(getString(R.string.switch_pref_show_video_rize_btn))
                        .remove(getString(R.string.list_pref_video_screen_orientation))
                        .apply();

                setPreferenceScreen(null);
                addPreferencesFromResource(R.xml.pref_video_player);
                bindPreferences();
                SettingsStore.clearCache();
            }
            // Falls through to super for reset and for any other item, so those return whatever
            // the base class returns.
            return super.onOptionsItemSelected(item);
        }

        @Override
        public boolean onPreferenceChange(final Preference preference, final Object newValue) {
            // List path: the value is always converted to a string. The orientation is cached
            // under its key, compared without regard to case, and then the summary shows the
            // matching entry label, or nothing if the value is not in the list.
            if (preference instanceof ListPreference) {
                String stringValue = newValue.toString();

                if (preference.getKey().equalsIgnoreCase(getString(R.string.list_pref_video_screen_orientation))) {
                    SettingsStore.cacheVideoScreenOrientation(stringValue);
                }

                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                CharSequence stringEntry;

                if (prefIndex >= 0) {
                    stringEntry = listPreference.getEntries()[prefIndex];
                } else {
                    stringEntry = null;
                }
                preference.setSummary(stringEntry);
            } else if (preference instanceof SwitchPreference && newValue != null && newValue instanceof Boolean) {
                String key = preference.getKey();
                if (key.equalsIgnoreCase(getString(R.string.switch_pref_control_brightness_gesture))) {
                    SettingsStore.setBrightnessControl((Boolean) newValue);
                } else if (key.equalsIgnoreCase(getString(R.string.switch_pref_control_volume_gesture))) {
                    SettingsStore.setVolumeControl((Boolean) newValue);
                } else if (key.equalsIgnoreCase(getString(R.string.switch_pref_hide_control_on_touch))) {
                    SettingsStore.setHideControlOnTouch((Boolean) newValue);
                } else if (key.equalsIgnoreCase(getString(R.string.switch_pref_include_no_media_folders))) {
                    SettingsStore.setIncludeNoMedia((Boolean) newValue);
                } else if (key.equalsIgnoreCase(getString(R.string.switch_pref_resume_video_last_played))) {
                    SettingsStore.setResumeLastPlayed((Boolean) newValue);
                } else if (key.equalsIgnoreCase(getString(R.string.switch_pref_seek_gesture))) {
                    SettingsStore.setSeekControl((Boolean) newValue);
                } else if (key.equalsIgnoreCase(getString(R.string.switch_pref_show_lockbtn))) {
                    SettingsStore.setShowLockButton((Boolean) newValue);
                } else if (key.equalsIgnoreCase(getString(R.string.switch_pref_show_rotation_btn))) {
                    SettingsStore.setShowRotationButton((Boolean) newValue);
                } else if (key.equalsIgnoreCase(getString(R.string.switch_pref_show_video_rize_btn))) {
                    SettingsStore.setShowVideoResize((Boolean) newValue);
                }
            }
            // Always returns true, so every change here is saved to SharedPreferences.
            return true;
        }

    }

    /**
     * Downloader settings: download folder, thread count and maximum simultaneous downloads. It
     * acts as the folder preference's click listener, which starts the storage picker.
     */
    @TargetApi(11)
    public static class VideoDownloaderPrefFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

        /**
         * These preference keys are string literals. They must match the keys in the downloader
         * XML and the keys removed on reset.
         */
        private void bindDownloaderPreferences() {
            setupDownloaderPreferences(
                    findPreference("download_location"),
                    findPreference("list_downloading_thread_count"),
                    this,
                    findPreference("list_pref_max_simultaneous_downloads")
            );
        }

        /**
         * All three preferences get summary binding. The folder preference also gets the click
         * listener that opens the picker.
         */
        private static void setupDownloaderPreferences(Preference prefDownloadLocation,
                                                       Preference prefDownloadThreadCount,
                                                       Preference.OnPreferenceClickListener clickListener,
                                                       Preference prefMaxSimultaneousDownloads) {

            // Bind the summaries of these preferences to their values,
            // so the summaries are updated when the values change.
            bindPreferenceSummary(prefDownloadLocation);
            // If no folder has been stored, the bound summary is empty, so the location from
            // SettingsPrefs is shown instead.
            if (TextUtils.isEmpty(prefDownloadLocation.getSummary())) {
                String downloadLocation = SettingsPrefs.getDownloadLocation();
                prefDownloadLocation.setSummary(downloadLocation);
            }

            bindPreferenceSummary(prefDownloadThreadCount);
            bindPreferenceSummary(prefMaxSimultaneousDownloads);

            prefDownloadLocation.setOnPreferenceClickListener(clickListener);
        }

        /**
         * Called by the activity after the picker returns. It sets only the summary, because the
         * activity has already saved the path through SettingsPrefs.
         */
        public void setDownloadLocationSummary(String downloadLocation) {
            Preference prefDownloadLocation = findPreference("download_location");
            prefDownloadLocation.setSummary(downloadLocation);
        }

        @Override
        public void onAttach(final Context context) {
            super.onAttach(context);
            Activity activity = getActivity();
            // Registers this fragment with its host so onActivityResult can reach it. Other host
            // activities are ignored.
            if (activity != null && activity instanceof AppSettingsActivity)
                ((AppSettingsActivity)activity).downloaderFragment = this;
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_downloader);
            setHasOptionsMenu(true);
            bindDownloaderPreferences();
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.setting_reset, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onDetach() {
            Activity activity = getActivity();
            // Clears the host's reference before detaching, so the activity never updates a
            // fragment that is gone.
            if (activity != null && activity instanceof AppSettingsActivity)
                ((AppSettingsActivity)activity).downloaderFragment = null;
            super.onDetach();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                goBack(getActivity());
                return true;
            } else if (id == R.id.action_reset) {
                // Reset removes the five downloader keys, re-inflates the screen and rebinds it.
                // After this the folder summary falls back to SettingsPrefs.getDownloadLocation.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .remove("download_location")
                        .remove("switch_pref_auto_resume")
                        .remove("switch_pref_show_notification")
                        .remove("list_pref_max_simultaneous_downloads")
                        .remove("list_downloading_thread_count")
                        .apply();

                setPreferenceScreen(null);
                addPreferencesFromResource(R.xml.pref_downloader);
                bindDownloaderPreferences();
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            Activity activity = getActivity();
            // Request code 101 is the one onActivityResult checks. The result goes to the
            // activity, not to this fragment.
            if (activity != null) StorageHelper.showStoragePicker(activity, 101);
            // Returns false, so the click is not marked as handled.
            return false;
        }
    }

    /**
     * Interface color settings. It has no listeners, so its only logic is the reset menu.
     */
    @TargetApi(11)
    public static class InterfaceColorPrefFragment extends PreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_interface_color);
            setHasOptionsMenu(true);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.setting_reset, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                goBack(getActivity());
                return true;
            } else if (id == R.id.action_reset) {
                // Reset removes only "interface_color" and re-inflates the screen so it shows the
                // default.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .remove("interface_color").apply();
                setPreferenceScreen(null);
                addPreferencesFromResource(R.xml.pref_interface_color);
            }
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Turns on the up arrow. A tap on it reaches onOptionsItemSelected as android.R.id.home.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

}
