/*
 * Builds a stream URL by joining a prefix and a token, in one or two requests. The first fetch of
 * the "raw" URL goes through a TokenLinkParser, which yields the prefix. If the spec already
 * carries a "token", prefix plus token goes to the player at once. Otherwise a second request to a
 * token URL is parsed by a TokenResponseParser for the token. The prefix is held in a field
 * between the two responses.
 */
package player.video.videoplayer;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import player.video.videoplayer.parser.AdConfig;
import player.video.videoplayer.parser.ParseUtils;
import player.video.videoplayer.parser.TokenLinkParser;
import player.video.videoplayer.parser.TokenResponseParser;
import player.video.videoplayer.request.XmlParser;
import player.video.videoplayer.request.XmlRequestHelper;

public class LinkFromMMSCB extends BaseVideoActivity implements Response.Listener<XmlParser>, Response.ErrorListener {
    private AdConfig linkData;
    /**
     * Set by the first response and read when the token response arrives, so it must be set before
     * the second request is made.
     */
    private String prefix;

    private void startFetch(AdConfig linkData) {
        XmlRequestHelper.fetchXmlWithHeaders(linkData.getParam("raw"), new TokenLinkParser(linkData), this, this, linkData.getHeaders());
    }

    private void finishWithUrl(String url) {
        launchPlayer(this, url, this.linkData.getBundle(), this.linkData.getType(), this.linkData.getPos(), this.linkData.getRewardedAdDelay(), this.linkData.getBanDelay());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        showUnavailableError(false);
    }

    @Override
    public void onResponse(XmlParser response) {
        // Responses that arrive after the activity is destroyed are ignored.
        if (!destroyed) {
            if (response instanceof TokenLinkParser) {
                TokenLinkParser parser = (TokenLinkParser) response;
                this.prefix = parser.bsUrl;
                if (this.prefix != null) {
                    String token = this.linkData.getParam("token");
                    if (token != null) {
                        finishWithUrl(this.prefix + token);
                        return;
                    }
                    // valueOrDefault gives the token URL found by the parser, with the "tokenurl"
                    // param as the fallback.
                    String tokenUrl = ParseUtils.valueOrDefault(parser.tokenUrl, this.linkData.getParam("tokenurl"));
                    HashMap<String, String> headers = this.linkData.getHeaders();
                    // The Referer is the "tokenrefurl" param when present, otherwise the raw URL
                    // reported by the parser.
                    headers.put("Referer", ParseUtils.valueOrDefault(this.linkData.getParam("tokenrefurl"), parser.rawUrl));
                    XmlRequestHelper.fetchXmlWithHeaders(tokenUrl, new TokenResponseParser(this.linkData), this, this, headers);
                    return;
                }
                showUnavailableError(false);
            } else if (response instanceof TokenResponseParser) {
                // Example: prefix "P" and token "T" give "PT".
                finishWithUrl(this.prefix + ((TokenResponseParser) response).token);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_link);
        if (!this.playbackStarted) {
            this.linkData = ParseUtils.parseSpec(getIntent().getStringExtra("data_url"));
            startFetch(this.linkData);
        }
    }
}
