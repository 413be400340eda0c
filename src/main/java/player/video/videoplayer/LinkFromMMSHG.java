/*
 * Resolves a stream URL with a single request. The "loadbl" URL is fetched through a
 * ChannelParser, and the channel host it finds is joined with a protocol, an optional app suffix
 * and the token, then handed to the player. A missing or non-http loadbl, a missing host, or a
 * network error shows an unavailable message.
 */
package player.video.videoplayer;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import player.video.videoplayer.model.ChannelParser;
import player.video.videoplayer.parser.AdConfig;
import player.video.videoplayer.parser.ParseUtils;
import player.video.videoplayer.request.XmlParser;
import player.video.videoplayer.request.XmlRequestHelper;

public class LinkFromMMSHG extends BaseVideoActivity implements Response.Listener<XmlParser>, Response.ErrorListener {
    private AdConfig linkData;

    @Override
    public void onErrorResponse(VolleyError error) {
        showUnavailableError(false);
    }

    @Override
    public void onResponse(XmlParser response) {
        // Only a ChannelParser is ever requested here, so the cast matches the request.
        ChannelParser parser = (ChannelParser) response;
        String token = linkData.getParam("$rtmp-raw=");

        if (parser.channelUrl != null) {
            String proto = ParseUtils.valueOrDefault(linkData.getParam("prefixip"), "rtmp://");
            String suffix = linkData.getParam("appstr");
            String finalUrl = proto + parser.channelUrl;
            if (suffix != null) {
                finalUrl = finalUrl + suffix;
            }
            finishWithUrl(finalUrl + token);
            return;
        }
        showUnavailableError(false);
    }

    public void finishWithUrl(String url) {
        // The player is not launched once the activity is destroyed.
        if (!destroyed) {
            launchPlayer(this, url, linkData.getBundle(), linkData.getType(), linkData.getPos(), linkData.getRewardedAdDelay(), linkData.getBanDelay());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_link);
        if (!playbackStarted) {
            linkData = ParseUtils.parseRtmpSpec(getIntent().getStringExtra("data_url"));
            ParseUtils.parseIntOr(linkData.getParam("time"), 1);
            requestLoadUrl();
        }
    }

    public void requestLoadUrl() {
        String loadUrl = linkData.getParam("loadbl");
        // A null or non-http loadbl fails at once, without making any request.
        if (loadUrl == null || !loadUrl.startsWith("http")) {
            showUnavailableError(false);
        } else {
            XmlRequestHelper.fetchXmlWithHeaders(loadUrl, new ChannelParser(), this, this, linkData.getHeaders());
        }
    }
}
