/*
 * Resolves a stream URL in up to two stages. A LinkParser on the "raw" URL yields a stream path
 * and an optional secondary URL. If the secondary URL starts with "http", a ChannelParser fetches
 * a channel host, and the URL is built from protocol, host, app suffix, token and the first path.
 * Otherwise, or when no host is found, a server is picked from the "&"-separated "ip" list. An
 * empty first result is retried after a delay while retryCount is above 1. The first path is kept
 * in firstUrl for use in the second stage.
 */
package player.video.videoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Random;

import player.video.videoplayer.model.ChannelParser;
import player.video.videoplayer.model.LinkParser;
import player.video.videoplayer.parser.AdConfig;
import player.video.videoplayer.parser.ParseUtils;
import player.video.videoplayer.request.XmlParser;
import player.video.videoplayer.request.XmlRequestHelper;

public class LinkFromMMSHE extends BaseVideoActivity implements Response.Listener<XmlParser>, Response.ErrorListener {
    private AdConfig linkData;

    /**
     * Reruns the first request after the "delay" param, or after 3000 ms by default. A new Handler
     * is made on every call.
     */
    private void scheduleRetry() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestStream();
            }
        }, ParseUtils.parseLongOr(this.linkData.getParam("delay"), 3000L));
    }

    /**
     * Joins the parts in the order prefix + token + probe. Example: prefixes "a&b", token "T" and
     * probe "p" give "aTp" or "bTp". An empty probe shows the error instead.
     */
    private void buildStreamUrl(String token, String probe, String prefixes) {
        if (probe == null || probe.isEmpty()) {
            showUnavailableError(false);
            return;
        }
        String finalUrl;
        if (prefixes == null || prefixes.isEmpty()) {
            finalUrl = token + probe;
        } else {
            // Several server prefixes may be given; one is picked at random.
            String[] prefixList = prefixes.split("&");
            finalUrl = prefixList[randomIndex(prefixList.length)] + token + probe;
        }
        finishWithUrl(finalUrl);
    }

    /**
     * Attempts left, taken from the "time" param.
     */
    private int retryCount;

    /**
     * Stream path from the first response; the second stage appends it to the URL.
     */
    private String firstUrl;

    private void requestStream() {
        // The pkkey and key params both fall back to "pk=".
        XmlRequestHelper.fetchXmlWithHeaders(linkData.getParam("raw"), new LinkParser(this.linkData.getParam("remove"), ParseUtils.valueOrDefault(this.linkData.getParam("pkkey"), "pk="), ParseUtils.valueOrDefault(this.linkData.getParam("key"), "pk="), this.linkData.getParam("jkip"), this.linkData.getParam("snip")), this, this, this.linkData.getHeaders());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        showUnavailableError(false);
    }

    @Override
    public void onResponse(XmlParser response) {
        if (!destroyed) {
            if (response instanceof LinkParser) {
                LinkParser linkParser = (LinkParser) response;
                String firstUrl = linkParser.getStreamUrl();
                if (firstUrl != null && !firstUrl.isEmpty()) {
                    String secondUrl = linkParser.getSecondaryUrl();
                    String streamId = linkData.getParam("id");
                    // If no secondary URL was parsed, the "loadbl" param is used as is. A parsed
                    // secondary URL gets the "id" param appended when one is given.
                    if (secondUrl == null) {
                        secondUrl = linkData.getParam("loadbl");
                    } else if (streamId != null) {
                        secondUrl = secondUrl + streamId;
                    }
                    this.firstUrl = firstUrl;
                    resolveLink(firstUrl, secondUrl);
                    return;
                } else if (retryCount > 1) {
                    retryCount--;
                    scheduleRetry();
                    return;
                } else {
                    showUnavailableError(linkParser.blocked);
                    return;
                }
            }

            // Any response that is not a LinkParser is treated as the ChannelParser from
            // resolveLink.
            ChannelParser channelParser = (ChannelParser) response;
            String token = linkData.getParam("$rtmp-raw=");
            if (channelParser.channelUrl != null) {
                String proto = ParseUtils.valueOrDefault(this.linkData.getParam("prefixip"), "rtmp://");
                String suffix = this.linkData.getParam("appstr");
                String finalUrl = proto + channelParser.channelUrl;
                if (suffix != null) {
                    finalUrl = finalUrl + suffix;
                }
                finishWithUrl((finalUrl + token) + this.firstUrl);
                return;
            }
            // When no channel host is found, the "ip" server list is the fallback.
            String serverTxt = linkData.getParam("ip");
            if (serverTxt != null && !TextUtils.isEmpty(serverTxt)) {
                buildStreamUrl(token, this.firstUrl, serverTxt);
            } else {
                showUnavailableError(false);
            }
        }
    }

    public void resolveLink(String firstUrl, String secondUrl) {
        String prefixList = linkData.getParam("ip");
        // A null secondary URL, or one not starting with "http", skips the channel request and
        // builds the URL from the ip list.
        if (secondUrl == null || !secondUrl.startsWith("http")) {
            if (prefixList != null) {
                buildStreamUrl(linkData.getParam("$rtmp-raw="), firstUrl, prefixList);
            } else {
                showUnavailableError(false);
            }
        } else {
            XmlRequestHelper.fetchXmlWithHeaders(secondUrl, new ChannelParser(), this, this, linkData.getHeaders());
        }
    }

    public void finishWithUrl(String url) {
        if (!this.destroyed) {
            launchPlayer(this, url, this.linkData.getBundle(), this.linkData.getType(), this.linkData.getPos(), this.linkData.getRewardedAdDelay(), this.linkData.getBanDelay());
        }
    }

    /**
     * Random.nextInt throws when count is not positive. The catch then returns count - 2 if that
     * is non-negative and 0 otherwise, so a count of 0 yields 0.
     */
    public int randomIndex(int count) {
        try {
            return new Random().nextInt(count);
        } catch (Exception e) {
            int candidate = count - 2;
            if (candidate >= 0) {
                return candidate;
            }
            return 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_link);
        if (!this.playbackStarted) {
            // This spec is read with parseRtmpSpec rather than parseSpec.
            this.linkData = ParseUtils.parseRtmpSpec(getIntent().getStringExtra("data_url"));
            this.retryCount = ParseUtils.parseIntOr(this.linkData.getParam("time"), 1);
            requestStream();
        }
    }
}
