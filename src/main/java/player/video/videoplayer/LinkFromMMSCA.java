/*
 * Resolves a playable page by following a chain of requests: each step fetches a URL, parses it
 * with an M3u8Parser built from the next search term, and uses the first link found as the next
 * URL, sending the previous URL as Referer. After the last search term, that link is fetched with
 * a DelimitedUrlParser and the HTML it yields is loaded into the inherited web view. When a step
 * finds nothing, the same step is repeated after a delay while retries remain. A network error
 * ends the chain with an unavailable message.
 */
package player.video.videoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import player.video.videoplayer.parser.AdConfig;
import player.video.videoplayer.parser.DelimitedUrlParser;
import player.video.videoplayer.parser.M3u8Parser;
import player.video.videoplayer.parser.ParseUtils;
import player.video.videoplayer.request.XmlParser;
import player.video.videoplayer.request.XmlRequestHelper;

public class LinkFromMMSCA extends JsWebLinkActivity implements Response.Listener<XmlParser>, Response.ErrorListener {
    private HashMap<String, String> headers;
    /**
     * Position in searchTerms of the step in progress; it advances once per successful step.
     */
    private int index;
    private String currentTerm;
    private String currentUrl;
    private Handler handler;
    /**
     * Attempts left, taken from the "time" param; with the default of 1, the first miss shows the
     * error straight away.
     */
    private int retries;
    private String[] searchTerms;
    private AdConfig linkData;

    /**
     * Replays the last startLoad with the saved url, headers and term, so a retry repeats exactly
     * the step that missed. Nothing is posted once the activity is destroyed, and the Handler is
     * created on first use and then reused.
     */
    private void scheduleRetry(long delayMs) {
        if (destroyed) {
            return;
        }
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLoad(currentUrl, headers, currentTerm);
            }
        }, delayMs);
    }

    private void startLoad(String url, HashMap<String, String> headers, String term) {
        // These fields must be saved before the request so that scheduleRetry can rebuild the same
        // call later.
        currentUrl = url;
        this.headers = headers;
        currentTerm = term;
        M3u8Parser parser = new M3u8Parser(term);
        // The label carries this URL forward, and the next step sends it as its Referer.
        parser.setLabel(url);
        XmlRequestHelper.fetchXmlWithHeaders(url, parser, this, this, headers);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        showUnavailableError(false);
    }

    @Override
    public void onResponse(XmlParser response) {
        if (destroyed) {
            return;
        }
        if (response instanceof M3u8Parser) {
            M3u8Parser m3u8 = (M3u8Parser) response;
            if (m3u8.missing) {
                // The "delay" param falls back to 3000 ms.
                long delay = ParseUtils.parseLongOr(linkData.getParam("delay"), 3000L);
                // Example: with time=3, two misses schedule retries (retries goes 3, 2, 1) and the
                // third miss shows the error.
                if (retries > 1) {
                    retries--;
                    scheduleRetry(delay);
                } else {
                    showUnavailableError(m3u8.resolved);
                }
            } else {
                index++;
                // With searchtermforurl "a&b", step 0 uses "a" on the raw URL. On success index
                // becomes 1 and "b" is used on the first link found. The next success makes index
                // 2 and switches to the final HTML fetch.
                if (index < searchTerms.length) {
                    startLoad(m3u8.getLinks().get(0), buildHeaders(m3u8.getLabel()), searchTerms[index]);
                } else {
                    // The final request cuts the page using the jsfuctionstart, jsfuctionend and
                    // jsrlwebkey params, with playingindex defaulting to 0.
                    XmlRequestHelper.fetchXmlWithHeaders(m3u8.getLinks().get(0), new DelimitedUrlParser(linkData.getParam("jsfuctionstart"), linkData.getParam("jsfuctionend"), linkData.getParam("jsrlwebkey"), null, ParseUtils.parseIntOr(linkData.getParam("playingindex"), 0)), this, this, buildHeaders(m3u8.getLabel()));
                }
            }
        } else {
            // Any response other than an M3u8Parser is taken to be the DelimitedUrlParser from the
            // final step.
            this.webView.loadData(((DelimitedUrlParser) response).getHtml(), "text/html", "UTF-8");
        }
    }

    /**
     * Copies the spec headers into a new map, so the Referer added here stays out of the spec's
     * own map.
     */
    public HashMap<String, String> buildHeaders(String referer) {
        HashMap<String, String> headers = new HashMap();
        headers.putAll(this.linkData.getHeaders());
        headers.put("Referer", referer);
        return headers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!this.playbackStarted) {
            // The hider view is shown while the chain runs.
            View hider = findViewById(R.id.rl_webview_hider);
            if (hider != null) {
                hider.setVisibility(View.VISIBLE);
            }
            this.linkData = ParseUtils.parseSpec(getIntent().getStringExtra("data_url"));
            loadSettings(this.linkData);
            retries = ParseUtils.parseIntOr(this.linkData.getParam("time"), 1);
            extras = this.linkData.getBundle();
            String rawUrl = this.linkData.getParam("raw");
            // Each "&"-separated term is one step of the chain, used in order.
            searchTerms = this.linkData.getParam("searchtermforurl").split("&");
            index = 0;
            startLoad(rawUrl, this.linkData.getHeaders(), searchTerms[index]);
        }
    }
}
