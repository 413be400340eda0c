/*
 * Starts PrivateBrowserActivity with a URL in EXTRA_TEXT after TestHost has started its file
 * server, bound the downloader service and granted storage. Robolectric's WebView runs no script,
 * so the tests read the javascript: URL the app loads and then call the HTMLOUT interface object
 * directly with page HTML. findsPageVideosAndOffersDownload follows one page from load through the
 * found-videos list and the add dialog to the address bar and floating button. videoLinkFinder
 * feeds extractVideos HTML fragments and checks which single link, if any, comes out.
 */
package player.video.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import player.video.videodownloader.entity.MediaEntry;
import player.video.videodownloader.util.SearchUrls;

/** The private browser loads pages, finds their videos and offers them for download. */
@RunWith(RobolectricTestRunner.class)
public class PrivateBrowserTest {

    /**
     * The server is started first because it sets the system properties that point the app at it;
     * the bound service and storage grant are also in place before setup runs.
     */
    private static PrivateBrowserActivity open(String url) throws Exception {
        TestHost.server();
        TestHost.bindDownloaderService();
        TestHost.grantStorage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateBrowserActivity.class);
        return Robolectric.buildActivity(PrivateBrowserActivity.class, intent.putExtra(Intent.EXTRA_TEXT, url))
                .setup().get();
    }

    /** The page interface the injected script calls (the engine's part under Robolectric). */
    private static PrivateBrowserActivity.JavascriptVideoBridge page(PrivateBrowserActivity activity) {
        // Returns the object the app registered under the name HTMLOUT, the name the loaded
        // javascript: URLs call.
        return (PrivateBrowserActivity.JavascriptVideoBridge) shadowOf((WebView) activity.findViewById(R.id.web))
                .getJavascriptInterface("HTMLOUT");
    }

    /**
     * Depth-first search for the first TextView whose text starts with prefix, shown or not; null
     * when none matches.
     */
    private static TextView text(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Types into the address bar and fires the GO action as the keyboard would; the idle lets the
     * resulting load or toast post.
     */
    private static void go(PrivateBrowserActivity activity, String typed) {
        AutoCompleteTextView address = activity.findViewById(R.id.search);
        address.setText(typed);
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void findsPageVideosAndOffersDownload() throws Exception {
        String url = TestHost.server() + "/video.html";
        PrivateBrowserActivity activity = open(url);
        WebView web = activity.findViewById(R.id.web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // the engine finishes the page, the app injects its script, the script hands over the page
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // onPageFinished is called by hand, as the engine would call it; the app answers by
        // loading its script.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.storePageVideos("));
        // The page is fetched from the server and wrapped in head tags before it is passed on.
        try (InputStream in = new URL(url).openStream()) {
            page(activity).storePageVideos("<head>" + new String(in.readAllBytes(), StandardCharsets.UTF_8) + "</head>");
        }
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        assertNotNull(text(screen, "1 Videos found in this page."));
        text(screen, "SHOW").performClick();
        // Reading the page's videos runs as posted work, so the count text appears only after the
        // idle.
        shadowOf(Looper.getMainLooper()).idle();

        View list = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        // The size is filled in later, so the wait runs until a text starting with 40 shows; that
        // text must end in kB.
        TestHost.idleUntil(() -> text(list, "40") != null);
        assertTrue(text(list, "40").getText().toString().endsWith("kB"));
        ((View) text(list, "sample.mp4").getParent()).performClick();
        // Clicking the row opens the add-download dialog with the full server URL of the video.
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(TestHost.server() + "/media/sample.mp4",
                ((EditText) add.findViewById(R.id.url)).getText().toString());

        // A blank entry is refused with a toast, while words become a search URL with the space
        // encoded as +.
        go(activity, " ");
        assertEquals("Please enter valid URL", ShadowToast.getTextOfLatestToast());
        go(activity, "sample video");
        assertEquals(SearchUrls.getSearchUrl() + "sample+video", shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.fab).performClick();
        // The floating button asks the page for its HTML through processHTML; a page without video
        // leads to the no-video toast.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));
        page(activity).processHTML("<head><p>No video here</p></head>");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.msg_no_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoLinkFinder() throws Exception {
        // A null URL is enough here, since the extractor needs no loaded page.
        PrivateBrowserActivity.JavascriptVideoBridge page = page(open(null));
        String[][] cases = {
                // a link by extension, once, with &amp; decoded; escaped slashes of page scripts
                {"<a href=\"http://a.example/v.webm?x=1&amp;y=2\">", "http://a.example/v.webm?x=1&y=2"},
                {"<a href=\"http://a.example/v.webm\"><a href=\"http://a.example/v.webm\">", "http://a.example/v.webm"},
                {"<script>f(\"https:\\/\\/b.example\\/c.mp4\")</script>", "https://b.example/c.mp4"},
                // no extension: a <source src> with a video marker, a scheme-less one made http
                {"<video><source src=\"//cdn.example/clip_mp4?id=1\"></video>", "http://cdn.example/clip_mp4?id=1"},
                // then any src=, but never inline data
                {"<embed src=\"http://e.example/play_flv\">", "http://e.example/play_flv"},
                {"<embed src=\"data:video/mp4;base64,AAAA\">", null},
        };
        for (String[] c : cases) {
            ArrayList<MediaEntry> found = page.extractVideos(c[0]);
            // The input is the assert message, so a failing case names itself; zero results are
            // expected when no URL is given.
            assertEquals(c[0], c[1] == null ? 0 : 1, found.size());
            if (c[1] != null) {
                assertEquals(c[1], found.get(0).getUrl());
            }
        }
    }
}
