/*
 * Resolves a playable link for the JS web player from a spec string in the "data_url" extra,
 * parsed into AdConfig parameters. If the spec has "jsdowndurl", that URL is fetched first with
 * PlainUrlParser to get a link. The link, or null, is then passed to a request on the "raw" URL
 * that carries the spec's headers and is parsed by DelimitedUrlParser using the JS start, end and
 * key parameters. When matches come back, the parser's HTML is loaded into the WebView. An empty
 * result is retried after "delay" milliseconds while the "time" budget lasts, and after that an
 * unavailable error is shown. All Volley callbacks end up in onResponse or onErrorResponse.
 */
package player.video.videoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import player.video.videoplayer.parser.AdConfig;
import player.video.videoplayer.parser.ParseUtils;
import player.video.videoplayer.parser.DelimitedUrlParser;
import player.video.videoplayer.scan.VideoUtils;
import player.video.videoplayer.model.PlainUrlParser;
import player.video.videoplayer.request.XmlParser;
import player.video.videoplayer.request.XmlRequestHelper;

public class LinkFromJSWeb extends JsWebLinkActivity implements Response.Listener<XmlParser>, Response.ErrorListener {
    private AdConfig settings;
    private String currentUrl;
    private Handler handler;
    private Runnable retryRunnable;
    /**
     * Remaining attempts, taken from "time", or -1 if it is missing. A retry happens only while it
     * is above 1. With time=3 two retries run (3→2→1) and the third empty result shows the error.
     * With -1 or 1 the first empty result fails.
     */
    private int retryCount;

    private void fetchLinkFromUrl(String url) {
        XmlRequestHelper.fetchXml(
                url,
                new PlainUrlParser(),
                this,
                this
        );
    }


    /**
     * The parser is given the resolved link and the "playingindex" parameter, defaulting to 0. The
     * raw URL and the JS markers all come from settings, so onCreate must fill settings before
     * this runs.
     */
    private void requestJsResult(String result) {
        XmlRequestHelper.fetchXmlWithHeaders(
                settings.getParam("raw"),
                new DelimitedUrlParser(
                        settings.getParam("jsfuctionstart"),
                        settings.getParam("jsfuctionend"),
                        settings.getParam("jsrlwebkey"),
                        result,
                        ParseUtils.parseIntOr(settings.getParam("playingindex"), 0)
                ),
                this,
                this,
                settings.getHeaders()
        );
    }

    private void scheduleRetry() {
        // Delay before the next attempt, using parseLongOr's fallback of 3000 ms when "delay" does
        // not give a value.
        long delay = ParseUtils.parseLongOr(settings.getParam("delay"), 3000L);

        if (handler == null) handler = new Handler();
        // The Handler and Runnable are made once and reused for every retry. The Runnable
        // re-checks destroyed because it runs later, possibly after the activity has closed.
        if (retryRunnable == null) retryRunnable = new Runnable() {
            @Override
            public void run() {
                if (!destroyed) requestJsResult(currentUrl);
            }
        };

        handler.postDelayed(retryRunnable, delay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped once playbackStarted is set. In that case no spec is parsed and no request is
        // sent.
        if (!playbackStarted) {
            View hiderWrapper = findViewById(R.id.rl_webview_hider);
            if (hiderWrapper != null) hiderWrapper.setVisibility(View.VISIBLE);

            String specString = getIntent().getStringExtra("data_url");
            settings = ParseUtils.parseSpec(specString);
            String fetchUrl = settings.getParam("jsdowndurl");
            extras = settings.getBundle();
            // Read before the first request so the retry budget is set when the first response
            // arrives.
            retryCount = ParseUtils.parseIntOr(settings.getParam("time"), -1);
            loadSettings(settings);

            // Without a link URL, the raw request is sent straight away with a null link, and
            // retries then use the null currentUrl too.
            if (fetchUrl == null) {
                requestJsResult(null);
            } else {
                fetchLinkFromUrl(fetchUrl);
            }
        }
    }

    @Override
    public void onResponse(XmlParser result) {
        // Responses that arrive after the activity is destroyed are dropped.
        if (!destroyed) {
            if (result instanceof DelimitedUrlParser) {
                DelimitedUrlParser parser = (DelimitedUrlParser) result;
                ArrayList<String> webLinks = parser.getMatches();

                if (webLinks == null || webLinks.isEmpty()) {

                    if (retryCount > 1) {
                        retryCount--;
                        scheduleRetry();
                    } else {
                        // The error's flag comes from whether the returned HTML counts as a valid
                        // response.
                        showUnavailableError(VideoUtils.isValidResponse(parser.getHtml()));
                    }

                } else {
                    webView.loadData(parser.getHtml(), "text/html", "UTF-8");
                }
            } else if (result instanceof PlainUrlParser) {
                // The resolved link is stored so that retries send the same value.
                currentUrl = ((PlainUrlParser) result).getUrl();
                requestJsResult(currentUrl);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        // Any network or parse error ends the attempt at once, with no retry.
        showUnavailableError(false);
    }
}
