/*
 * Drives the "your streams" tab of the main screen through Robolectric and checks the whole life
 * of one stream. The test prepares the host, builds the activity, and only then uses the helpers,
 * which all read the shared activity field. openTab clicks the tab and waits for loading to end.
 * submit fills whichever dialog opened last, row reads a list entry after idling the looper, and
 * assertPlayerStartedWith takes the next started intent. openTab is called again after each change
 * so that the asserts read a list that was reloaded, not the one already on screen.
 */
package player.video.videoplayer.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import player.video.videoplayer.PlayerActivity;
import player.video.videoplayer.R;
import player.video.videoplayer.TestHost;
import player.video.videoplayer.VPMainNavigation;

/** "Your streams" from the main screen: add through the dialog, reload, popup edit/delete/play, tap to play. */
@RunWith(RobolectricTestRunner.class)
public class StreamListFragmentTest {
    private VPMainNavigation activity;

    /**
     * Returns the root view of the StreamListFragment once its loading has finished. The
     * one-element array lets the lambda hand the view out, since a lambda cannot assign a local
     * variable. Each call clicks the tab again, so the list is rebuilt.
     */
    private View openTab() throws Exception {
        activity.findViewById(R.id.nav_your_streams).performClick();
        View[] root = new View[1];
        TestHost.idleUntil(() -> {
            Fragment f = activity.getFragmentManager().findFragmentById(R.id.main_nav_fragment_holder);
            root[0] = f instanceof StreamListFragment ? f.getView() : null;
            // The fragment alone is not enough: until the progress indicator is GONE the list may
            // still be empty or stale.
            return root[0] != null && root[0].findViewById(R.id.progess_indicator).getVisibility() == View.GONE;
        });
        return root[0];
    }

    /** Fills the latest dialog's name and URL fields and presses OK. */
    private static void submit(String name, String url) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is expected to hold the name field at child 0 and the URL field
        // at child 1.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(url);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the list, the toast and the add button are
        // updated before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(View root, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // The list's first child holds the rows. getChildAt gives null past the last row, which
        // the final delete check relies on.
        return ((ViewGroup) ((ViewGroup) root.findViewById(R.id.list)).getChildAt(0)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void assertPlayerStartedWith(String url) {
        // getNextStartedActivity consumes the intent, so two checks in a row look at two separate
        // starts. If nothing was started, started is null and getComponent throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("data_url"));
    }

    @Test
    public void addListEditDeleteAndPlayStreams() throws Exception {
        TestHost.server();
        TestHost.bindDownloaderService();
        TestHost.grantStorage();
        activity = Robolectric.buildActivity(VPMainNavigation.class).setup().get();
        View root = openTab();
        // With no streams stored, the retry button serves as the "add stream" button, as the text
        // check below shows.
        View add = root.findViewById(R.id.btn_no_content_retry);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(activity.getString(R.string.add_stream), ((TextView) add).getText().toString());

        add.performClick();
        // An empty URL is refused with a toast, nothing is added and the add button stays visible.
        submit("news", "");
        assertEquals("Enter the stream URL", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        submit("news", "http://127.0.0.1/news.m3u8");
        assertEquals(View.GONE, add.getVisibility());
        // The stored name is shown in upper case: "news" appears as "NEWS".
        assertEquals("NEWS", text(row(root, 0), R.id.txt_stream_name));

        // Reopening the tab reloads the list, so the URL read here comes from what was saved, not
        // from the dialog.
        root = openTab();
        View first = row(root, 0);
        assertEquals("http://127.0.0.1/news.m3u8", text(first, R.id.txt_stream_url));
        first.performClick();
        assertPlayerStartedWith("http://127.0.0.1/news.m3u8");

        first.findViewById(R.id.ll_options_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Popup item 1 opens the edit dialog that submit fills next. In this menu, item 0 plays
        // the stream and item 2 deletes it.
        popup.getMenu().performIdentifierAction(popup.getMenu().getItem(1).getItemId(), 0);
        submit("sport", "http://127.0.0.1/sport.m3u8");
        root = openTab();
        assertEquals("SPORT", text(row(root, 0), R.id.txt_stream_name));

        row(root, 0).findViewById(R.id.ll_options_more).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(popup.getMenu().getItem(0).getItemId(), 0);
        assertPlayerStartedWith("http://127.0.0.1/sport.m3u8");
        // The same popup object is reused for the delete. With the only stream gone, row returns
        // null.
        popup.getMenu().performIdentifierAction(popup.getMenu().getItem(2).getItemId(), 0);
        assertNull(row(root, 0));
        // After a reload the empty list brings the add button back.
        assertEquals(View.VISIBLE, openTab().findViewById(R.id.btn_no_content_retry).getVisibility());
    }
}
