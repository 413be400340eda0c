/*
 * Drives VideoPlayer under Robolectric with coded links and checks which resolver activity each
 * link reaches and which PlayerActivity intent that resolver finally starts. A local HttpServer on
 * a free port answers from the pages map and records each path's request headers and a total hit
 * count, so tests can check what the resolvers sent. The helpers form a chain: coded builds the
 * link, tap opens VideoPlayer and clicks its first row, resolver builds the activity the tap
 * started, played waits for the player intent, and assertPlayer checks its URL, Referer and ad
 * extras. Pages must be put before resolver is called, because the resolver starts fetching once
 * it is set up.
 */
package player.video.videoplayer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * VideoPlayer shows its link rows; a tap decodes the coded link and starts the resolver its prefix
 * names, which fetches the spec's pages from a local server and starts the player.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkResolversTest {
    /**
     * Suffix for every spec that should reach the player; assertPlayer expects its four values, 1,
     * 2, 30 and 40, as the ad type, banner position, rewarded delay and banner delay extras.
     */
    private static final String ADS = "$http-adm-typ=1$http-adm-pos=2$http-adm-rwd-dly=30$http-adm-ban-dly=40";
    private HttpServer server;
    private String base;
    /**
     * Maps path to body; a concurrent map because the server's handler reads it on its own thread
     * while the test thread writes it.
     */
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    /**
     * Only the latest request's headers per path are kept, so a second fetch of the same path
     * overwrites the first.
     */
    private final Map<String, Headers> requests = new ConcurrentHashMap<>();
    /**
     * Counts every request to any path, 404s included; the retry test compares it with the allowed
     * number of attempts.
     */
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void serve() throws Exception {
        TestHost.server();
        // Port 0 lets the system pick a free port, and base is built from the port actually bound,
        // so links can only be coded after this method has run.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.put(path, exchange.getRequestHeaders());
            hits.incrementAndGet();
            String body = pages.get(path);
            // Unknown paths answer 404 with no body. A length of -1 tells HttpServer that no body
            // follows; 0 would instead mean a chunked body of any length, so an empty known page
            // also gets -1.
            byte[] bytes = body == null ? new byte[0] : body.getBytes(UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** The inverse of Decoders.decodeShifted (codes +3, zig-zag order), behind the three stripped segments. */
    static String coded(String prefix, String spec) {
        // k is the middle index. Even j read rightward from k and odd j read leftward from k - 1,
        // so each index is used exactly once, and every char then moves up by 3. For "abcd": k =
        // 2, the order is c, b, d, a and the result is "fegd". For n = 3: k = 1 and the order is
        // index 1, 0, 2.
        int n = spec.length(), k = n / 2;
        char[] out = new char[n];
        for (int j = 0; j < n; j++) {
            out[j] = (char) ((j % 2 == 0 ? spec.charAt(k + j / 2) : spec.charAt(k - 1 - j / 2)) + 3);
        }
        return prefix + "://links/" + new String(out);
    }

    /** Starts VideoPlayer with the link, taps its first link row and returns the intent the tap starts. */
    private Intent tap(String link) {
        // The link travels as the data_url extra; the other overload also accepts an intent whose
        // data carries it instead.
        return tap(new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class).putExtra("data_url", link));
    }

    private Intent tap(Intent start) {
        // The name extra must show as the toolbar title, which is checked below.
        start.putExtra("name", "Live");
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, start).setup().get();
        // The first row is the first child of the list's first child; its name text is "0".
        View row = ((ViewGroup) ((ViewGroup) player.findViewById(R.id.list)).getChildAt(0)).getChildAt(0);
        assertEquals("0", ((TextView) row.findViewById(R.id.txt_view_name)).getText().toString());
        assertEquals("Live", ((android.widget.Toolbar) player.findViewById(R.id.toolbar)).getTitle().toString());
        row.performClick();
        // Null when the click started nothing, which directRoutes expects for an unrecognised
        // prefix.
        return shadowOf(player).getNextStartedActivity();
    }

    /** Taps the link, checks which resolver it reaches and runs that resolver as the host would. */
    private Activity resolver(String link, Class<? extends Activity> expected) throws Exception {
        Intent next = tap(link);
        // Checking the component first makes a wrong route fail here, before the wrong activity is
        // built.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup runs the resolver's lifecycle with the tapped intent's extras, which sets off its
        // requests to the local server.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static Intent played(Activity resolver) throws Exception {
        Intent[] started = new Intent[1];
        // The poll keeps the intent it finds, because getNextStartedActivity removes it from the
        // queue and a later call would return null.
        TestHost.idleUntil(() -> (started[0] = shadowOf(resolver).getNextStartedActivity()) != null);
        assertEquals(PlayerActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The page the engine would load, then the engine's call of the page script: HTMLOUT.processHTML(url). */
    private static String runPageScript(Activity resolver, String url) throws Exception {
        WebView web = resolver.findViewById(R.id.webview);
        String[] html = new String[1];
        // The resolver loads its finished HTML into the WebView as data; poll until that data
        // exists and keep it.
        TestHost.idleUntil(() -> shadowOf(web).getLastLoadData() != null
                && (html[0] = shadowOf(web).getLastLoadData().data) != null);
        // Robolectric runs no JavaScript, so the test calls the HTMLOUT bridge itself with the URL
        // the page script would pass.
        JsWebLinkActivity.HtmlOutputBridge bridge =
                (JsWebLinkActivity.HtmlOutputBridge) shadowOf(web).getJavascriptInterface("HTMLOUT");
        bridge.processHTML(url);
        return html[0];
    }

    /**
     * A null referer expects either no header bundle at all or one without Referer.
     */
    private static void assertPlayer(Intent played, String url, String referer) {
        assertEquals(url, played.getStringExtra("data_url"));
        Bundle headers = played.getBundleExtra("Activitylauncher.player_headers");
        assertEquals(referer, headers == null ? null : headers.getString("Referer"));
        assertEquals(1, played.getIntExtra("INTENT_EXTRA_AD_TYPE", 0));
        assertEquals(2, played.getIntExtra("INTENT_EXTRA_BANNER_AD_POS", 0));
        assertEquals(30, played.getIntExtra("REWARDED_AD_DELAY", 0));
        assertEquals(40, played.getIntExtra("INTENT_EXTRA_BANNER_AD_DELAY", 0));
    }

    @Test
    public void pageAndTokenResolvers() throws Exception {
        // Two stream links on the page; the player must get the second, b.m3u8. plhead-Referer=url
        // makes the player's Referer the page URL itself.
        pages.put("/live", "<a href=\"" + base + "/a.m3u8\">a</a> <a href=\"" + base + "/b.m3u8\">b</a>");
        Activity web = resolver(coded("mmshf", "raw=" + base + "/live$http-refferer=http://site.test/"
                + "$http-user-agent=60$http-plhead-Referer=url$http-playingindex=4" + ADS), LinkFromWebPage.class);
        assertPlayer(played(web), base + "/b.m3u8", base + "/live");
        // The page fetch sent the refferer value as Referer, and user-agent=60 yields an agent
        // string containing Firefox/60.0.
        assertEquals("http://site.test/", requests.get("/live").getFirst("Referer"));
        assertTrue(requests.get("/live").getFirst("User-Agent").contains("Firefox/60.0"));

        // The page holds a Base64 prefix after bs=" and a token path after tk=". The token path is
        // requested beside the page under /tv/, and the token from its JSON reply is appended to
        // the decoded prefix, giving base/hls/ch1.m3u8?t=42.
        String prefix = Base64.encodeToString((base + "/hls/").getBytes(UTF_8), Base64.NO_WRAP);
        pages.put("/tv/page", "<script>\nvar bs = \"" + prefix + "\";\nvar tk = \"token.php\";</script>");
        pages.put("/tv/token.php", "{\"token\":\"ch1.m3u8?t=42\"}");
        Activity token = resolver(coded("mmshb", "raw=" + base + "/tv/page$http-bsstart=bs=\"$http-tknstart=tk=\""
                + "$http-tknrspstart={\"token\":\"$http-sphead-X-Key=k1$http-refferer=http://site.test/"
                + "$http-plhead-Referer=ref" + ADS), LinkFromMMSCB.class);
        // With plhead-Referer=ref the player's Referer is the refferer value, not the page URL.
        assertPlayer(played(token), base + "/hls/ch1.m3u8?t=42", "http://site.test/");
        // The token request carries the page as Referer and the sphead header X-Key.
        assertEquals(base + "/tv/page", requests.get("/tv/token.php").getFirst("Referer"));
        assertEquals("k1", requests.get("/tv/token.php").getFirst("X-Key"));
    }

    @Test
    public void rtmpResolvers() throws Exception {
        // The page's pk value cXhannel1 must come out as channel1, one character shorter, and the
        // empty first fmsUrl is passed over for edge.test:1935. The URL then joins that host,
        // appstr /app/, the rtmp-raw part and playpath=channel1.
        pages.put("/p1", "<script>var s = {pk=cXhannel1\", c:'x'}; var srv = '" + base + "/chan';</script>");
        pages.put("/chan", "{\"channelsList\":[{\"fmsUrl\":\"\"},{\"fmsUrl\":\"edge.test:1935\"}]}");
        Activity rtmp = resolver(coded("mmshe", "raw=" + base + "/p1$http-remove=1$http-pkkey=playpath="
                + "$http-jkip=/chan$http-appstr=/app/" + ADS + "$rtmp-raw=live?"), LinkFromMMSHE.class);
        assertPlayer(played(rtmp), "rtmp://edge.test:1935/app/live?playpath=channel1", null);

        pages.put("/lb", "server=edge2.test");
        Activity balanced = resolver(coded("mmshg", "loadbl=" + base + "/lb$http-prefixip=rtmpe://" + ADS
                + "$rtmp-raw=/live/ch2"), LinkFromMMSHG.class);
        assertPlayer(played(balanced), "rtmpe://edge2.test/live/ch2", null);
    }

    @Test
    public void webViewResolvers() throws Exception {
        // A three-page chain. Of step1's two links, only the one containing step2 is followed, and
        // then step2's iframe leading to final is followed; searchtermforurl gives one term per
        // hop, joined by &.
        pages.put("/step1", "<a href='x'>x</a><a href=\"" + base + "/step2\">next</a>");
        pages.put("/step2", "<iframe src=\"" + base + "/final\"></iframe>");
        pages.put("/final", "<html><body><script>player({src: \"" + base + "/c.m3u8\"})</script></body></html>");
        Activity chain = resolver(coded("mmsha", "raw=" + base + "/step1$http-searchtermforurl=step2&final"
                + "$http-jsfuctionstart=src:$http-jsfuctionend=m3u8\"$http-refferer=http://site.test/"
                + "$http-plhead-Referer=ref" + ADS), LinkFromMMSCA.class);
        // The loaded HTML must end with an added script that hands the found stream URL, quoted,
        // to window.HTMLOUT.processHTML.
        String html = runPageScript(chain, base + "/c.m3u8");
        assertTrue(html.contains("<script>window.HTMLOUT.processHTML(\"" + base + "/c.m3u8\")</script></body>"));
        // Each hop sends the previous page as Referer.
        assertEquals(base + "/step1", requests.get("/step2").getFirst("Referer"));
        assertEquals(base + "/step2", requests.get("/final").getFirst("Referer"));
        assertPlayer(played(chain), base + "/c.m3u8", "http://site.test/");

        // The /js page hides the stream inside atob(...). The resolver puts that expression into
        // the /tpl page's %%funcplacehold%% and loads the result, so the bridge receives the
        // decoded URL d.m3u8.
        String b64 = Base64.encodeToString((base + "/d.m3u8").getBytes(UTF_8), Base64.NO_WRAP);
        pages.put("/tpl", "<script>HTMLOUT.processHTML(%%funcplacehold%%)</script>");
        pages.put("/js", "<html><body>jwplayer.setup({\"file\": atob(\"" + b64 + "\")});</body></html>");
        Activity js = resolver(coded("mmshd", "raw=" + base + "/js$http-jsdowndurl=" + base + "/tpl"
                + "$http-plhead-Referer=url" + ADS), LinkFromJSWeb.class);
        html = runPageScript(js, base + "/d.m3u8");
        assertTrue(html.contains("<script>HTMLOUT.processHTML(atob(\"" + b64 + "\"))</script></body>"));
        assertPlayer(played(js), base + "/d.m3u8", base + "/js");

        // LinkWithWebpage loads the page URL directly rather than HTML data, and its player intent
        // carries no Referer.
        Activity page = resolver(coded("mmshc", "raw=" + base + "/final" + ADS), LinkWithWebpage.class);
        WebView view = page.findViewById(R.id.webview);
        assertEquals(base + "/final", shadowOf(view).getLastLoadedUrl());
        ((JsWebLinkActivity.HtmlOutputBridge) shadowOf(view).getJavascriptInterface("HTMLOUT")).processHTML(base + "/e.m3u8");
        assertPlayer(played(page), base + "/e.m3u8", null);
    }

    @Test
    public void directRoutes() {
        // mmshh skips any resolver: the tap starts PlayerActivity directly, with the plhead
        // headers and ad extras already set.
        Intent direct = tap(coded("mmshh", "raw=http://cdn.test/f.mp4$http-plhead-User-Agent=ua1" + ADS));
        assertEquals(PlayerActivity.class.getName(), direct.getComponent().getClassName());
        assertEquals("ua1", direct.getBundleExtra("Activitylauncher.player_headers").getString("User-Agent"));
        assertEquals(40, direct.getIntExtra("INTENT_EXTRA_BANNER_AD_DELAY", 0));

        // The httphost and rtmphost prefixes take an uncoded spec; rtmphost passes everything
        // after :// on as data_url.
        assertEquals(LinkFromWebPage.class.getName(), tap("httphost://raw=http://x.test/").getComponent().getClassName());
        // The link may come as the intent's data instead.
        assertEquals(LinkFromWebPage.class.getName(), tap(new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)
                .setData(Uri.parse("httphost://raw=http://x.test/"))).getComponent().getClassName());
        Intent rtmp = tap("rtmphost://raw=http://x.test/$rtmp-raw=a");
        assertEquals(LinkFromMMSHE.class.getName(), rtmp.getComponent().getClassName());
        assertEquals("raw=http://x.test/$rtmp-raw=a", rtmp.getStringExtra("data_url"));

        // A plain link without a known prefix goes to the player as it is.
        Intent plain = tap("http://cdn.test/g.mp4");
        assertEquals(PlayerActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals("http://cdn.test/g.mp4", plain.getStringExtra("data_url"));

        // An unrecognised coded prefix starts nothing and shows the update-required dialog
        // instead.
        assertEquals(null, tap("mmshz://a/b/c"));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.player_update_req_title),
                shadowOf(update).getTitle().toString());
    }

    /** Runs the main looper and its clock (retries wait "delay" ms) until a dialog shows; returns its title. */
    private static String errorTitle() throws Exception {
        TestHost.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void missingMarkerRetriesThenShowsError() throws Exception {
        pages.put("/none", "<html><body>offline</body></html>");
        // time=3 and delay=10 allow three fetches 10 ms apart. The page lacks what the resolver
        // looks for, so after exactly three requests it shows the error and starts no player.
        Activity web = resolver(coded("mmshf", "raw=" + base + "/none$http-time=3$http-delay=10"), LinkFromWebPage.class);
        assertEquals("Cannot play video", errorTitle());
        assertEquals(3, hits.get());
        assertEquals(null, shadowOf(web).getNextStartedActivity());

        // Clears the first dialog so that errorTitle waits for the next one instead of returning
        // the old title.
        ShadowAlertDialog.reset();
        // A page reading just blocked yields the country message, with no time or delay set.
        pages.put("/blocked", "blocked");
        resolver(coded("mmshf", "raw=" + base + "/blocked"), LinkFromWebPage.class);
        assertEquals("Not available in your country", errorTitle());
    }
}
