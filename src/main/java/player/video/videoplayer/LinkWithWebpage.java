/*
 * Opens the spec's "raw" URL in the inherited web view and shows a progress layout while a page
 * loads. PageStateClient shows the progress view when a page starts, hides it when the page
 * finishes, and keeps link clicks from navigating inside the view.
 */
package player.video.videoplayer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import player.video.videoplayer.parser.AdConfig;
import player.video.videoplayer.parser.ParseUtils;

public class LinkWithWebpage extends JsWebLinkActivity {
    private AdConfig linkData;
    private View progressView;

    /**
     * Null-safe; the visibility is only changed when it differs from the current value.
     */
    private void setProgressVisibility(int visibility) {
        if (this.progressView != null && this.progressView.getVisibility() != visibility) {
            this.progressView.setVisibility(visibility);
        }
    }

    @Override
    public void onBackPressed() {
        // Loading a blank page unloads the current page before the activity closes.
        this.webView.loadUrl("about:blank");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.progressView = findViewById(R.id.main_progress_layout);
        setProgressVisibility(View.VISIBLE);
        this.linkData = ParseUtils.parseSpec(getIntent().getStringExtra("data_url"));
        loadSettings(this.linkData);
        this.extras = this.linkData.getBundle();
        String rawUrl = this.linkData.getParam("raw");
        // The client is set before loadUrl, so the first page's start and finish callbacks reach
        // it.
        this.webView.setWebViewClient( new PageStateClient());
        this.webView.loadUrl(rawUrl);
    }

    class PageStateClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String str) {
            super.onPageFinished(view, str);
            setProgressVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            setProgressVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true tells the WebView that the host has handled the request, so
            // navigation started from the page does not load.
            return true;
        }
    }
}
