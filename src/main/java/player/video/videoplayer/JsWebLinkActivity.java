/*
 * Loads a page in a JavaScript-enabled WebView and exposes a bridge named HTMLOUT. When page
 * script passes a string to processHTML, that string is launched as the player URL with the ad
 * settings copied by loadSettings, and the WebView is blanked.
 */
package player.video.videoplayer;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import player.video.videoplayer.parser.AdConfig;

public class JsWebLinkActivity extends BaseVideoActivity {
    protected int adType;
    protected int bannerAdPos;
    protected int rewardedAdDelay;
    protected int bannerAdDelay;
    protected Bundle extras;
    protected WebView webView;

    public void loadSettings(AdConfig adConfig) {
        adType = adConfig.getType();
        bannerAdPos = adConfig.getPos();
        rewardedAdDelay = adConfig.getRewardedAdDelay();
        bannerAdDelay = adConfig.getBanDelay();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_js_web_link);
        this.webView = findViewById(R.id.webview);
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.addJavascriptInterface(new HtmlOutputBridge(), "HTMLOUT");
    }

    public class HtmlOutputBridge {
        @JavascriptInterface
        public void processHTML(String html) {
            // Bridge methods run on a WebView background thread, so the WebView call is posted to
            // the UI thread. launchPlayer finishes this activity unless it is already destroyed.
            launchPlayer(JsWebLinkActivity.this, html, extras, adType, bannerAdPos, rewardedAdDelay, bannerAdDelay);
            runOnUiThread(new Runnable() {
                public void run() {
                    webView.loadUrl("about:blank");
                }
            });
        }
    }
}
