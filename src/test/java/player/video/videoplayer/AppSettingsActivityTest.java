/*
 * Robolectric tests that drive the settings screens through their real UI. They launch settings
 * from the main screen's toolbar, the private browser and the player's popup menu, tap header and
 * preference rows, and feed activity results back by hand. The SettingsStore cache is cleared
 * before and after every test, so values cached by one test never reach the next. The helpers
 * consume Robolectric's queue of started activities, so each captured intent is the next one the
 * code under test launched. idle() must follow every tap, because clicks post work to the main
 * looper that has not run until the looper is drained.
 */
package player.video.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toolbar;

import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import player.video.videodownloader.util.SettingsPrefs;
import player.video.videoplayer.util.ActivityLauncher;
import player.video.videoplayer.util.SettingsStore;

/** The settings screens, reached from the main menu, the private browser and the player. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {
    /**
     * Built fresh before each test; every route into settings in these tests starts from this
     * activity or from activities it launched.
     */
    private VPMainNavigation main;

    @Before
    public void start() throws Exception {
        // The host pieces are prepared before the activity is built at the end of this method, so
        // its setup runs with them already in place.
        TestHost.server();
        TestHost.bindDownloaderService();
        TestHost.grantStorage();
        // Drops any settings cached by an earlier test, so the store re-reads the values for this
        // test.
        SettingsStore.clearCache();
        main = Robolectric.buildActivity(VPMainNavigation.class).setup().get();
    }

    @After
    public void forget() {
        // Cleared again afterwards, so switches turned off here are not seen by whatever test runs
        // next.
        SettingsStore.clearCache();
    }

    private static void idle() {
        // Runs everything queued on the main looper, including fragment transactions, dialog
        // updates and click handlers, so assertions see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fires the toolbar menu item and takes the next activity started for a result, or null if
     * none was started; each call removes that entry from the shadow's queue.
     */
    private static IntentForResult menu(Activity activity, int item) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void assertSettings(IntentForResult started) {
        assertEquals(AppSettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        // 201 is the request code every caller is expected to use, so callers can recognise the
        // result when settings closes.
        assertEquals(201, started.requestCode);
    }

    /** Taps the header at the index in the header list and returns the screen it shows. */
    private static PreferenceFragment open(AppSettingsActivity settings, int header) {
        ListView headers = settings.getListView();
        // The tests use header 0 for the player switches, 1 for the download location and 2 for
        // the interface colour screen.
        assertEquals(3, headers.getAdapter().getCount());
        // The header's row must already be laid out for getChildAt to return it; the index serves
        // as both position and id.
        headers.performItemClick(headers.getChildAt(header), header, header);
        idle();
        List<Fragment> shown = settings.getFragmentManager().getFragments();
        // The newest fragment is last in the list, so earlier screens still held by the manager
        // don't affect which one is returned.
        return (PreferenceFragment) shown.get(shown.size() - 1);
    }

    /** Taps the preference's row as a user would. */
    private static void tap(PreferenceFragment screen, Preference preference) {
        ListView rows = screen.getView().findViewById(android.R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Matches by identity against the adapter's items; if the preference has no row,
            // nothing is clicked and the helper only idles.
            if (rows.getAdapter().getItem(i) == preference) {
                rows.performItemClick(rows.getChildAt(i), i, i);
            }
        }
        idle();
    }

    private static AppSettingsActivity settings(IntentForResult started) {
        // Builds settings from the exact intent the caller launched, so any extras the caller set
        // reach the activity.
        return Robolectric.buildActivity(AppSettingsActivity.class, started.intent).setup().get();
    }

    /**
     * Depth-first search returning the first ListView found, or null if there is none; dialogs and
     * the file picker expose their lists only this way here.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void reset(AppSettingsActivity settings) {
        // Picks the reset item through the window's options panel, the same path a choice from the
        // overflow menu takes.
        settings.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_reset, 0);
        idle();
    }

    @Test
    public void changesReachThePlayerOnReturn() throws Exception {
        assertSettings(menu(main, R.id.action_settings));
        // Opened through the application context, settings is started as a plain activity rather
        // than for a result, so it is read from the other queue.
        ActivityLauncher.openSettings(main.getApplication());
        assertEquals(AppSettingsActivity.class.getName(),
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
        IntentForResult browser = menu(main, R.id.action_search_video);
        PrivateBrowserActivity privateBrowser = Robolectric.buildActivity(PrivateBrowserActivity.class,
                browser.intent).setup().get();
        assertSettings(menu(privateBrowser, R.id.action_settings));

        ActivityLauncher.openPlayer(main, TestHost.server() + "/media/sample.mp4", null, -1, -1, -1, -1);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Landscape is the orientation the player requests before any setting is changed.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        player.findViewById(R.id.item_more).performClick();
        // The player's settings entry is only reachable through the popup menu that the more
        // button opens.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.popup_action_settings, 0);
        IntentForResult fromPlayer = shadowOf(player).getNextStartedActivityForResult();
        assertSettings(fromPlayer);

        AppSettingsActivity settings = settings(fromPlayer);
        PreferenceFragment screen = open(settings, 0);
        PreferenceScreen keys = screen.getPreferenceScreen();
        // The player screen holds one orientation list first, then nine switches.
        assertEquals(10, keys.getPreferenceCount());
        assertTrue(keys.getPreference(0) instanceof ListPreference);
        for (int i = 1; i < 10; i++) assertTrue(keys.getPreference(i) instanceof SwitchPreference);

        // Each of the three switches starts on, so one tap turns it off; the rotation check below
        // confirms the tap also reached SettingsStore.
        for (int key : new int[] {R.string.switch_pref_show_rotation_btn, R.string.switch_pref_show_lockbtn,
                R.string.switch_pref_show_video_rize_btn}) {
            tap(screen, screen.findPreference(settings.getString(key)));
        }
        assertFalse(SettingsStore.isShowRotationButton());
        ListPreference orientation = (ListPreference) keys.getPreference(0);
        // The summary follows the stored choice: "Landscape" matches the player's landscape
        // default, and choosing row 1 of the dialog gives "Portrait".
        assertEquals("Landscape", orientation.getSummary());
        tap(screen, orientation);
        ListView choices = ((AlertDialog) orientation.getDialog()).getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        idle();
        assertEquals("Portrait", orientation.getSummary());

        settings.finish();
        // Even a cancelled result makes the player re-read its orientation, which moves it to
        // sensor portrait.
        shadowOf(player).receiveResult(fromPlayer.intent, Activity.RESULT_CANCELED, null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());

        // A new player leaves the three switched-off buttons out, even with its controls up.
        ActivityLauncher.openPlayer(main, TestHost.server() + "/media/sample.mp4", null, -1, -1, -1, -1);
        PlayerActivity next = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Shows the player's controls, so any button left visible would be found.
        PlaybackTest.tap(next);
        for (int id : new int[] {R.id.item_screen_rotation, R.id.item_screen_lock, R.id.item_screen_layout_change}) {
            assertEquals(View.GONE, next.findViewById(id).getVisibility());
        }
    }

    @Test
    public void downloadLocationComesFromThePicker() {
        AppSettingsActivity settings = settings(menu(main, R.id.action_settings));
        PreferenceFragment screen = open(settings, 1);
        Preference location = screen.findPreference("download_location");
        String defaultLocation = SettingsPrefs.getDownloadLocation();
        // Before any pick, the summary shows the current download location.
        assertEquals(defaultLocation, location.getSummary());

        tap(screen, location);
        AlertDialog drives = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = listIn(drives.getWindow().getDecorView());
        // Tapping the location first offers a choice of storage; row 0 is "Internal Memory".
        assertEquals("Internal Memory", items.getAdapter().getItem(0));
        items.performItemClick(items.getChildAt(0), 0, 0);
        idle();
        IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The folder picker is started for a result with request code 101.
        assertEquals(101, pick.requestCode);

        // Movies is created inside the picker's start path, so the picker lists it as its first
        // row; mkdirs returning true means the folder did not exist before.
        File movies = new File(pick.intent.getStringExtra("nononsense.intent.START_PATH"), "Movies");
        assertTrue(movies.mkdirs());
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick.intent).setup().get();
        // Inside the picker, the first child of the content view is the root; its third child
        // holds the buttons, and the last button is Choose.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView folders = listIn(root);
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        ViewGroup buttons = (ViewGroup) root.getChildAt(2);
        Button choose = (Button) buttons.getChildAt(buttons.getChildCount() - 1);
        assertEquals("Choose", choose.getText().toString());
        choose.performClick();
        // The picker's own result code and intent go back to settings under the original request.
        shadowOf(settings).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        assertEquals(movies.getPath(), SettingsPrefs.getDownloadLocation());
        assertEquals(movies.getPath(), location.getSummary());
        // A valid folder is accepted silently, with no toast.
        assertEquals(null, ShadowToast.getLatestToast());

        // A folder that is gone by the time the result arrives is refused with a message.
        Intent gone = new Intent().setData(Uri.fromFile(new File(movies, "gone")));
        // The folder named in this result does not exist, so the result is refused even though it
        // reports RESULT_OK, and the stored location stays at Movies.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, gone);
        idle();
        assertEquals("Download Folder selected is INVALID", ShadowToast.getTextOfLatestToast());
        assertEquals(movies.getPath(), SettingsPrefs.getDownloadLocation());

        reset(settings);
        assertEquals(defaultLocation, SettingsPrefs.getDownloadLocation());
        // The screen is looked up again from the fragment manager instead of reusing the earlier
        // reference, and its row must show the default as well.
        screen = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        assertEquals(defaultLocation, screen.findPreference("download_location").getSummary());
    }

    @Test
    public void resetRestoresThePlayerDefaultsAndTheColourScreen() {
        AppSettingsActivity settings = settings(menu(main, R.id.action_settings));
        PreferenceFragment screen = open(settings, 0);
        String lockKey = settings.getString(R.string.switch_pref_show_lockbtn);
        SwitchPreference lock = (SwitchPreference) screen.findPreference(lockKey);
        tap(screen, lock);
        assertFalse(SettingsStore.isShowLockButton());
        // The tap reaches both SettingsStore and the screen's SharedPreferences, where the default
        // of true would only be read if the key were missing.
        assertFalse(screen.getPreferenceManager().getSharedPreferences().getBoolean(lockKey, true));

        reset(settings);
        assertTrue(SettingsStore.isShowLockButton());
        // Reset also updates the switch on the screen that is already shown, and the count of ten
        // shows that no rows were added twice.
        assertTrue(((SwitchPreference) screen.findPreference(lockKey)).isChecked());
        assertEquals(10, screen.getPreferenceScreen().getPreferenceCount());

        // Back returns to the header list, so header 2 can be tapped.
        settings.onBackPressed();
        idle();
        PreferenceFragment colours = open(settings, 2);
        assertTrue(colours instanceof AppSettingsActivity.InterfaceColorPrefFragment);
        SharedPreferences prefs = colours.getPreferenceManager().getSharedPreferences();
        // commit writes synchronously, so the reset that follows sees "red".
        prefs.edit().putString("interface_color", "red").commit();
        reset(settings);
        // Reset writes the value "default" instead of removing the key, and leaves the colour
        // screen with its single preference.
        assertEquals("default", prefs.getString("interface_color", null));
        assertEquals(1, colours.getPreferenceScreen().getPreferenceCount());
    }
}
