/*
 * Opens the main screen with TestHost's server, downloader service and storage grant in place,
 * then drives the rate dialog that the back key brings up. The "rated" flag in the "pref"
 * preferences is read directly to tell which choices mark the app as rated. back returns only a
 * dialog that is showing, and ShadowDialog.reset clears the last one so a later back cannot see a
 * stale dialog.
 */
package player.video.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rate dialog on back from the main screen, and the store link. */
@RunWith(RobolectricTestRunner.class)
public class RateAppActivityTest {
    @Before
    public void host() throws Exception {
        // The main screen needs the same host setup in every test.
        TestHost.server();
        TestHost.bindDownloaderService();
        TestHost.grantStorage();
    }

    private static VPMainNavigation mainScreen() {
        return Robolectric.buildActivity(VPMainNavigation.class).setup().get();
    }

    /** Presses back and returns the dialog then showing, or null. */
    private static AlertDialog back(VPMainNavigation main) {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one recorded, so only a showing one counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean rated(Context context) {
        // False when the flag was never written.
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("rated", false);
    }

    private static void assertStore(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link for this app's package id.
        assertEquals("market://details?id=player.video.videoplayer", intent.getDataString());
    }

    @Test
    public void backOffersRatingThenJustLeaves() {
        VPMainNavigation main = mainScreen();
        AlertDialog dialog = back(main);
        assertEquals("Rate APP", shadowOf(dialog).getTitle().toString());
        // The first back shows the dialog and keeps the screen open.
        assertFalse(main.isFinishing());

        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertStore(shadowOf(main).getNextStartedActivity());
        assertTrue(rated(main));

        // Reset so the next back sees no old dialog; once rated, back finishes with no dialog.
        ShadowDialog.reset();
        assertNull(back(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterNeverCancelAndTheMenuItem() {
        VPMainNavigation main = mainScreen();
        // LATER (the neutral button) finishes the screen without marking it rated.
        press(back(main), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(main.isFinishing());
        assertFalse(rated(main));

        // LATER leaves it unrated, so the next visit asks again; a cancel stops asking there.
        main = mainScreen();
        // Cancelling on a fresh screen means the next back on that same screen shows nothing and
        // finishes, still unrated.
        back(main).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.reset();
        assertNull(back(main));
        assertTrue(main.isFinishing());
        assertFalse(rated(main));

        main = mainScreen();
        // The negative button marks the app rated but opens no store.
        press(back(main), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        assertTrue(rated(main));
        assertNull(shadowOf(main).getNextStartedActivity());

        // The toolbar's rate item opens the store directly, without the dialog.
        main = mainScreen();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_rateus, 0);
        assertStore(shadowOf(main).getNextStartedActivity());
    }
}
