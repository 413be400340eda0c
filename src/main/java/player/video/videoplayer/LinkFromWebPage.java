/*
 * Fetches the "raw" page through an M3u8Parser set to a link format, picks one link by the
 * "playingindex" param and launches the player with it. The format defaults to "m3u8". The
 * incoming data_url may carry a "stretching=" option that overrides the format; it is removed
 * before the spec is parsed. An empty result is retried after a delay while retries is above 1.
 */
package player.video.videoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import player.video.videoplayer.parser.AdConfig;
import player.video.videoplayer.parser.M3u8Parser;
import player.video.videoplayer.parser.ParseUtils;
import player.video.videoplayer.request.XmlParser;
import player.video.videoplayer.request.XmlRequestHelper;

public class LinkFromWebPage extends BaseVideoActivity implements Response.Listener<XmlParser>, Response.ErrorListener {
    private AdConfig linkData;
    String format = "m3u8";

    private int retries;

    private void scheduleRetry() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinkFromWebPage.this.requestPage();
            }
        }, ParseUtils.parseLongOr(this.linkData.getParam("delay"), 3000L));
    }

    // Strips a trailing "stretching=" option from the spec and uses its value as the link format.
    private String extractStretching(String url) {
        // indexOf finds the first "stretching=", and everything from there to the end is taken as
        // the option. Example: "…stretching=mp4/" sets format "mp4" and returns only the text
        // before the marker.
        int markerPos = url.indexOf("stretching=");
        if (markerPos <= -1) {
            return url;
        }
        String option = url.substring(markerPos, url.length());
        String rawValue = option.replaceAll("stretching=", "");
        String value = rawValue.replaceAll("/", "");
        // An empty value keeps the current format.
        if (!(value == null || TextUtils.isEmpty(value))) {
            this.format = value;
        }
        return url.substring(0, markerPos);
    }

    private void requestPage() {
        // The format is read at each request, so every retry uses the same format.
        XmlRequestHelper.fetchXmlWithHeaders(this.linkData.getParam("raw"), new M3u8Parser(this.format), this, this, this.linkData.getHeaders());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        showUnavailableError(false);
    }

    @Override
    public void onResponse(XmlParser response) {
        M3u8Parser parser = (M3u8Parser) response;
        ArrayList<String> links = parser.getLinks();
        if (links == null || links.size() <= 0) {
            // Example: with time=2, one miss schedules a retry and the second miss shows the
            // error.
            if (this.retries > 1) {
                this.retries--;
                scheduleRetry();
                return;
            }
            showUnavailableError(parser.resolved);
            return;
        }
        // Example: playingindex 5 with 3 links is clamped to index 2. A single link, or a negative
        // index, gives the first link.
        int playingIndex = ParseUtils.parseIntOr(this.linkData.getParam("playingindex"), 0);
        String selectedLink = links.get(0);
        if (links.size() != 1 && playingIndex >= 0) {
            if (playingIndex >= links.size()) {
                playingIndex = links.size() - 1;
            }
            selectedLink = links.get(playingIndex);
        }
        finishWithUrl(selectedLink);
    }

    public void finishWithUrl(String url) {
        if (!destroyed) {
            launchPlayer(this, url, this.linkData.getBundle(), this.linkData.getType(), this.linkData.getPos(), this.linkData.getRewardedAdDelay(), this.linkData.getBanDelay());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_link);
        if (!this.playbackStarted) {
            // The option is stripped before parseSpec, so the spec never sees it.
            this.linkData = ParseUtils.parseSpec(extractStretching(getIntent().getStringExtra("data_url")));
            this.retries = ParseUtils.parseIntOr(this.linkData.getParam("time"), 1);
            requestPage();
        }
    }
}
