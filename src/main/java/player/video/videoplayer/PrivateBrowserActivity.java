/*
 * An in-app browser that finds video links in the loaded page's HTML and offers them for download.
 * After each page finishes loading, injected JavaScript hands the page markup to the HTMLOUT
 * bridge, which extracts and normalizes candidate URLs, stores them in videos and reports the
 * count in a snackbar. The floating button runs the same extraction on demand and opens a list
 * dialog. File details for each URL come from a background LinkResolverThread that fills the
 * shared entityCache and refreshes the shared adapter on the UI thread. A chosen download runs in
 * a UrlDownloader that reports to the bound DownloaderService, and interstitial ads are requested
 * and shown around the dialog, downloads and exit.
 */
package player.video.videoplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import player.video.videodownloader.util.AddDownloadDialog;
import player.video.videodownloader.util.AppUtils;
import player.video.videodownloader.util.DownloadActions;
import player.video.videodownloader.util.DownloadCallback;
import player.video.videodownloader.util.DownloadUtils;
import player.video.videodownloader.util.SearchUrls;
import player.video.videodownloader.util.SuggestionAdapter;
import player.video.videodownloader.adapter.VideoListAdapter;
import player.video.videodownloader.entity.KeyValue;
import player.video.videodownloader.entity.MediaEntry;
import player.video.videodownloader.thread.UrlDownloader;
import player.video.videodownloader.services.DownloaderService;
import player.video.videodownloader.services.LocalBinder;
import player.video.videoplayer.util.ActivityLauncher;
import player.video.videoplayer.util.StoragePermissionHelper;

public class PrivateBrowserActivity extends BaseAdActivity
        implements DownloadActions, DownloadCallback, View.OnClickListener,
        DialogInterface.OnDismissListener {

    /**
     * Substrings that let extractMatches accept a URL as video-like; they need no leading dot, and
     * the final "mp4" accepts any URL containing those letters anywhere.
     */
    private static final String[] VIDEO_MARKERS = {"_mp4", "_flv", "_rm", "_rmvb", "_wmv", "_avi", "_mkv", "_webm", "mp4"};
    /**
     * Used both to cancel navigation to direct video links and to locate URLs in extractUrls;
     * matching is a plain substring test, so ".mp4" inside a query string counts too.
     */
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".flv", ".rm", ".rmvb", ".wmv", ".avi", ".mkv", ".webm"};

    private AutoCompleteTextView urlInput;
    private WebView webView;
    private ProgressBar progressBar;
    private ProgressDialog loadingDialog;
    private VideoListAdapter videoAdapter;

    private DownloaderService downloaderService;
    private View mainLayout;

    private String currentUrl;
    private Snackbar snackbar;

    private UrlDownloader downloadTask;
    private SuggestionAdapter suggestionAdapter;

    /**
     * destroyed stops WebView callbacks from opening download dialogs after onDestroy;
     * finishWhenAdClosed defers finish() until the interstitial closes; videoDialogShown, once
     * set, stops Back from reopening the list.
     */
    private boolean destroyed, finishWhenAdClosed, videoDialogShown;

    private AlertDialog videoDialog;

    /**
     * Set when the list dialog opens and cleared when a download starts, so closing the dialog
     * restores the count snackbar only if nothing was downloaded.
     */
    private boolean resultsPending;

    private LinkResolverThread linkResolver;

    /**
     * Latest non-empty result of the automatic scan, written from the JavaScript bridge thread and
     * read on the UI thread; an empty scan leaves the previous list in place.
     */
    private ArrayList<MediaEntry> videos;

    private AdListener interstitialListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (finishWhenAdClosed) finish();
        }
    };

    /**
     * Binding is asynchronous, so a download started before the connection has a null listener;
     * onServiceConnected attaches the service to that pending task.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            downloaderService = ((LocalBinder) iBinder).getService();
            if (downloadTask != null) {
                downloadTask.setListener(downloaderService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Reached through the snackbar's SHOW action, which is given this activity as its listener.
     */
    @Override
    public void onClick(View v) {
        if (StoragePermissionHelper.hasStoragePermission(this)) {
            showVideoDialog(collectVideos());
        } else {
            StoragePermissionHelper.requestStoragePermission(this);
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Returns the same list object as videos, after filling in hints for entries that had no
     * cached info when they were extracted but have been resolved since; returns null when no scan
     * has found videos.
     */
    private ArrayList<MediaEntry> collectVideos() {
        ArrayList<MediaEntry> temp = videos;
        if (temp != null) {
            for (int i = 0; i < temp.size(); i++) {
                MediaEntry e = temp.get(i);
                if (e != null && e.getHint() == null) {
                    KeyValue info;
                    // The resolver thread writes this HashMap concurrently, so every access locks
                    // on the map itself.
                    synchronized (entityCache) {
                        info = entityCache.get(e.getUrl());
                    }
                    if (info != null) {
                        e.setHint(info);
                    }
                }
            }
        }

        return temp;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
    }

    private void dismissSnackbar() {
        if (snackbar != null && snackbar.isShown()) {
            try {
                snackbar.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    private void setupWebView() {
        progressBar = findViewById(R.id.progress);
        webView = findViewById(R.id.web);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The injected script runs after every page, sending the whole markup, wrapped in
                // '<head>' tags, to storePageVideos.
                progressBar.setProgress(0);
                //inject javascript to return source
                webView.loadUrl("javascript:window.HTMLOUT.storePageVideos('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Only http(s) URLs replace currentUrl, so about:blank or script URLs never become
                // the base that normalizeUrl uses for root-relative paths.
                currentUrl = (url != null && url.startsWith("http")) ? url : currentUrl;
                if (urlInput != null && url != null) {
                    // From API 17 setText can skip filtering; older versions detach the adapter
                    // instead so the programmatic text does not open the suggestion dropdown.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        setUrlText(url);
                    } else {
                        try {
                            urlInput.setAdapter(null);
                            urlInput.setText(url);
                            urlInput.setAdapter(suggestionAdapter);
                        } catch (Exception e) {
                        }
                    }
                }


                // Navigating straight to a video file is cancelled and turned into the
                // add-download dialog.
                if (hasVideoExtension(url)) {
                    view.stopLoading();
                    if (!destroyed) AddDownloadDialog.createDialog(PrivateBrowserActivity.this, PrivateBrowserActivity.this, url);
                }
            }

            // Loading every link in this WebView and returning true keeps navigation inside the
            // activity rather than handing it to another app.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });
        // The injected scripts and the HTMLOUT bridge both need JavaScript enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        // Any response the WebView hands off as a download goes to the same add-download dialog.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (!destroyed) AddDownloadDialog.createDialog(PrivateBrowserActivity.this, PrivateBrowserActivity.this, url);
            }
        });
        // The name must match window.HTMLOUT in both injected scripts.
        webView.addJavascriptInterface(new JavascriptVideoBridge(), "HTMLOUT");

        // Text shared into the activity takes priority over the intent's data URI; with neither,
        // the WebView stays empty until a URL is entered.
        Intent intent = getIntent();
        String url = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (url != null) {
            webView.loadUrl(url);
        } else {
            Uri u = intent.getData();
            if (u != null) {
                webView.loadUrl(u.toString());
            }
        }
    }

    /**
     * Lets the first Back after an automatic scan open the found videos instead of navigating;
     * returns true when Back was consumed.
     */
    private boolean showPendingVideos() {
        if (!videoDialogShown) {
            ArrayList<MediaEntry> temp = videos;
            if (temp != null && !temp.isEmpty()) {
                showVideoDialog(collectVideos());
                return true;
            }

        }

        return false;
    }

    /**
     * Called by the resolver thread as it finishes, so the next resolveVideoInfo starts a new
     * thread instead of appending to a finished one.
     */
    private void clearLinkResolver() {
        linkResolver = null;
    }

    /**
     * Drains pendingUrls one URL at a time, caching AppUtils.getFileInfo results in the activity's
     * entityCache and pushing them into matching adapter rows; it then drops its references.
     */
    static class LinkResolverThread extends Thread {

        private ArrayList<String> pendingUrls;
        private HashMap<String, KeyValue> entityCache;
        private VideoListAdapter videoAdapter;
        private PrivateBrowserActivity owner;

        LinkResolverThread(ArrayList<String> keyList, HashMap<String, KeyValue> cache, VideoListAdapter adapter, PrivateBrowserActivity activity, ArrayList<MediaEntry> videos) {
            pendingUrls = keyList;
            entityCache = cache;
            videoAdapter = adapter;
            owner = activity;
        }

        /**
         * Appends only URLs not already queued; does nothing once run has finished and set
         * pendingUrls to null.
         */
        public void addPendingUrls(ArrayList<String> keyList) {
            if (pendingUrls != null) {
                for (int i = 0; i < keyList.size(); i++) {
                    String key = keyList.get(i);
                    if (!pendingUrls.contains(key)) {
                        pendingUrls.add(key);
                    }
                }
            }
        }

        @Override
        public void run() {
            // Runs until the queue is empty; a URL whose lookup throws is simply dropped and the
            // loop moves on.
            while (!pendingUrls.isEmpty()) {
                try {
                    String key = pendingUrls.remove(0);
                    KeyValue value;
                    // A null result is not cached, so that URL is queued again on the next scan
                    // that finds it.
                    value = AppUtils.getFileInfo(key);
                    if (value != null) {
                        synchronized (entityCache) {
                            entityCache.put(key, value);
                        }
                    }

                    // Rows are updated only while the adapter is attached to a RecyclerView, that
                    // is while the list dialog is open; otherwise collectVideos later picks the
                    // value up from the cache.
                    if (videoAdapter.hasObservers()) {
                        List<MediaEntry> videos = videoAdapter.getVideos();
                        if (videos != null) {
                            for (int i = 0; i < videos.size(); i++) {
                                MediaEntry v = videos.get(i);
                                if (v.getUrl() != null && v.getUrl().equals(key)) {
                                    // The hint is set even when value is null; the row index is
                                    // captured as final so the UI-thread Runnable can refresh just
                                    // that row.
                                    v.setHint(value);
                                    final int position = i;
                                    owner.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (videoAdapter != null) {
                                                videoAdapter.notifyItemChanged(position);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
            try {

                // One final full refresh on the UI thread, after which the thread clears its
                // fields so it keeps no activity, adapter or cache alive.
                if (videoAdapter.hasObservers()) {
                    owner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoAdapter.notifyDataSetChanged();
                            videoAdapter = null;
                        }
                    });
                }
                owner.clearLinkResolver();
                pendingUrls = null;
                owner = null;
                entityCache = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads by loading the current URL again; does nothing before any page has loaded.
     */
    private void reloadPage() {
        String loadedUrl = webView.getUrl();
        if (loadedUrl != null) {
            webView.loadUrl(loadedUrl);
        }
    }

    /**
     * Input starting with "http" loads as typed; anything else is URL-encoded and appended to the
     * search URL, so "cat videos" becomes "cat+videos", and "example.com" is searched rather than
     * opened.
     */
    private void loadUrlFromInput() {
        String url = urlInput.getText().toString();
        if (url.trim().isEmpty()) Toast.makeText(this, "Please enter valid URL", Toast.LENGTH_SHORT).show();
        else {
            if (!url.startsWith("http")) {
                try {
                    url = URLEncoder.encode(url, "UTF-8");
                } catch (Exception e) {
                }
                webView.loadUrl(SearchUrls.getSearchUrl() + url);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Starting the service as well as binding it lets it keep running after onDestroy unbinds.
     */
    private void startDownloaderService() {
        Intent intent = new Intent();
        intent.setClass(this, DownloaderService.class);
        startService(intent);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Cancelable indeterminate dialog, created once and reused; processHTML dismisses it when
     * extraction ends.
     */
    private void showLoading() {
        if (loadingDialog == null) {

            loadingDialog = ProgressDialog.show(this, "Loading", "Please wait... Finding Video.", true, true);
        }
        loadingDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // downloaderService stays null until onServiceConnected runs.
        startDownloaderService();

        setContentView(R.layout.activity_private_browser);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // One adapter is shared by every list dialog and by the resolver thread; showVideoDialog
        // replaces its list.
        videoAdapter = new VideoListAdapter(this, null, this);

        mainLayout = findViewById(R.id.private_browser_main_layout);
        urlInput = findViewById(R.id.search);
        suggestionAdapter = new SuggestionAdapter(this, 0);
        urlInput.setAdapter(suggestionAdapter);
        // Only the IME Go action loads the typed text; other actions fall through to default
        // handling.
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    loadUrlFromInput();
                    hideKeyboard();
                    urlInput.dismissDropDown();
                    return true;
                }
                return false;
            }
        });
        // Picking a suggestion loads whatever text the field holds after the pick.
        urlInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
                loadUrlFromInput();
                hideKeyboard();
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StoragePermissionHelper.hasStoragePermission(PrivateBrowserActivity.this)) {
                    // On-demand scan: the markup goes to processHTML, which later dismisses the
                    // loading dialog shown next.
                    webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    showLoading();
                } else {
                    StoragePermissionHelper.requestStoragePermission(PrivateBrowserActivity.this);
                }
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setupWebView();
        loadBannerAd();

        // Requested at start so an ad can be ready for Back, Home or a finished download.
        requestInterstitial(interstitialListener, getResources().getString(R.string.Interstitial));
        if (!StoragePermissionHelper.hasStoragePermission(this)) StoragePermissionHelper.requestStoragePermission(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_private_browser_options, menu);
        return true;
    }

    /**
     * Loading about:blank stops the current page; destroyed is set before super so later WebView
     * download callbacks open no dialog.
     */
    @Override
    public void onDestroy() {
        dismissLoading();
        if (videoDialog != null && videoDialog.isShowing()) videoDialog.dismiss();
        webView.loadUrl("about:blank");
        unbindService(serviceConnection);
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Closing the list without downloading brings the count back into the snackbar, whose SHOW
     * action reopens it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (videos != null && resultsPending) showSnackbar(videos.size() + " Videos found in this page.");
    }

    @Override
    public void showLocationPicker(Activity context, String fileName) {

    }

    /**
     * Called by the add-download dialog. If the service is not bound yet the listener is null here
     * and onServiceConnected sets it; resultsPending is cleared so the dialog's dismissal does not
     * restore the snackbar.
     */
    @Override
    public void startDownload(String saveDir, String fileName, String url, int threadCount) {
        downloadTask = new UrlDownloader(saveDir, fileName, url, this, threadCount);
        downloadTask.setListener(downloaderService);
        downloadTask.start();

        if (videoDialog != null && videoDialog.isShowing()) videoDialog.dismiss();
        resultsPending = false;
        Snackbar.make(findViewById(R.id.toolbar), "Please wait... Download of " + fileName + " starts soon...", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * May be called from the downloader's thread, so the snackbar is posted to the UI thread; the
     * message argument is not shown.
     */
    @Override
    public void onFailure(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(findViewById(R.id.toolbar), "Unknown Error while downloading. Please try some other link.", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A URL that turns out to be an HTML page is reported with the same generic failure text.
     */
    @Override
    public void onHtmlPage(String url) {
        onFailure(null);
    }

    /**
     * Adds bottom padding while the snackbar is visible so it does not cover page content; if the
     * dimension lookup throws, padding is left as it was.
     */
    public void setBottomPaddingVisible(boolean isVisible) {
        int bottomPadding = 0;
        try {
            if (isVisible) {
                bottomPadding = (int) getResources().getDimension(R.dimen.private_browser_bottom_padding);
            }
        } catch (Exception e) {
            return;
        }
        mainLayout.setPadding(0, 0, 0, bottomPadding);
    }

    /**
     * Download callbacks may arrive off the UI thread, so the ad and toast are posted to it.
     */
    @Override
    public void onComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showInterstitialAd();
                Toast.makeText(PrivateBrowserActivity.this, "Download Started", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Back order: unseen found videos first, then WebView history, then exit, waiting for the
     * interstitial to close when one is shown.
     */
    @Override
    public void onBackPressed() {
        if(!showPendingVideos()) {
            if (webView.canGoBack()) {
                webView.goBack();
                dismissSnackbar();
            } else {
                if(showInterstitialAd()) {
                    finishWhenAdClosed = true;
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            ActivityLauncher.openSettings(this);
            return true;
        } else if (id == R.id.action_refresh) {
            reloadPage();
            return true;
        } else if(id == android.R.id.home) {
            // When an ad shows, finishing waits for it to close; otherwise the event falls through
            // to the default up handling.
            if(showInterstitialAd()) {
                finishWhenAdClosed = true;
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001: {

                // An empty result array, as when the request is cancelled, counts as a denial; a
                // grant needs no further action here.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.fab), getString(R.string.msg_provide_permission), Snackbar.LENGTH_LONG);
                    snackbar.setAction("Action", null);
                    snackbar.show();
                }
                break;
            }
        }
    }

    /**
     * Fallback extraction: group 1 of the pattern is the attribute value, which has &amp; decoded
     * and is kept only if it contains a marker or extension, then normalized.
     */
    private ArrayList<String> extractMatches(String htmlString, String pattern) {
        Pattern p;
        Matcher m;
        String url;
        ArrayList<String> result = new ArrayList<>();
        try {
            p = Pattern.compile(pattern);
            m = p.matcher(htmlString);

            while (m.find()) {
                url = m.group(1).replace("&amp;", "&");
                if (!result.contains(url) && (indexOfAny(url, VIDEO_MARKERS) > -1 || hasVideoExtension(url))) {
                    result.add(normalizeUrl(url));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the position in extensions of the first entry found in source, or -1; array order
     * decides, so "a.webm.mp4" gives 0 for ".mp4".
     */
    private static int indexOfAny(String source, String[] extensions) {
        int counter = -1;
        for (String extension : extensions) {
            counter++;
            if (source.contains(extension)) {
                return counter;
            }
        }

        return -1;
    }

    private void showVideosOnUiThread(final ArrayList<MediaEntry> videos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVideoDialog(videos);
            }
        });
    }

    /**
     * WebView calls these methods on a background thread, not the UI thread, so all UI work is
     * posted to webView.
     */
    class JavascriptVideoBridge {
        public ArrayList<MediaEntry> extractVideos(String html) {
            ArrayList<String> processedList = new ArrayList<>();

            if(processedList.isEmpty()){
                processedList = extractUrls(html, VIDEO_EXTENSIONS);
            }
            if(processedList.isEmpty()){
                processedList = extractMatches(html, "<source src=\"(.*?)\"");

                if(processedList.isEmpty()){
                    processedList = extractMatches(html, "src=\"(.*?)\"");
                }
            }

            ArrayList<MediaEntry> videoList = new ArrayList<>();
            for (int i = 0; i < processedList.size(); i++) {
                try {
                    String url = processedList.get(i);
                    if (url != null && !url.startsWith("http://data:")) {
                        videoList.add(new MediaEntry(url, DownloadUtils.getFileNameFromUrl(url)));
                    }
                } catch (Exception e) {

                }
            }

            // Applies cached hints now and queues the remaining URLs for the resolver thread.
            resolveVideoInfo(videoList);
            return videoList;
        }


        @JavascriptInterface
        public void processHTML(final String html) {
            final ArrayList<MediaEntry> processedList = extractVideos(html);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Already on the UI thread here; showVideosOnUiThread posts the dialog once
                    // more.
                    if (processedList.size() == 0) Toast.makeText(PrivateBrowserActivity.this, R.string.msg_no_video, Toast.LENGTH_SHORT).show();
                    else showVideosOnUiThread(processedList);
                    dismissLoading();
                }
            });
        }

        @JavascriptInterface
        public void storePageVideos(final String html) {
            // Runs after every page load; an empty result neither clears videos nor shows a
            // snackbar.
            final ArrayList<MediaEntry> processedList = extractVideos(html);

            if (processedList != null && !processedList.isEmpty()) {
                videos = processedList;
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        showSnackbar(processedList.size() + " Videos found in this page.");
                    }
                });

            }
        }

    }

    /**
     * Builds a new dialog each time around the shared adapter, marks the list as shown and
     * pending, and requests another interstitial for later.
     */
    private void showVideoDialog(ArrayList<MediaEntry> videos) {
        if (videos != null && !videos.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PrivateBrowserActivity.this);
            View v = LayoutInflater.from(PrivateBrowserActivity.this).inflate(R.layout.embede_videos_in_file, null);
            Toolbar toolbar = v.findViewById(R.id.toolbar);
            toolbar.setTitle("Videos");
            RecyclerView recyclerView = v.findViewById(R.id.video_listview);
            if (recyclerView != null) {
                videoAdapter.setVideos(videos, false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(videoAdapter);
                recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));
            }

            builder.setView(v);

            // Dismissal goes to onDismiss, which may restore the count snackbar.
            builder.setOnDismissListener(this);

            videoDialog = builder.create();
            videoDialog.show();

            videoDialogShown = true;
            resultsPending = true;
            requestInterstitial(interstitialListener, getResources().getString(R.string.Interstitial));
        } else {
            Toast.makeText(PrivateBrowserActivity.this, R.string.msg_no_video, Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<String> extractUrls(String html, String[] extentions) {
        Pattern p = Pattern.compile("((ftp|http|https):\\/\\/)?(\\w+:{0,1}\\w*@)?(\\S+)(:[0-9]+)?(\\/|\\/([\\w#!:.?+=&%@!\\-\\/]))?");
        Matcher m = p.matcher(html);
        ArrayList<String> result = new ArrayList<>();
        while (m.find()) {
            String url = m.group().replace("&amp;", "&");
            int i = indexOfAny(url, extentions);
            if (i > -1) {
                int index = -1;
                do {
                    try {
                        String ext = extentions[i];
                        index = url.indexOf(ext);

                        String lurl = url.substring(0, index);
                        int start = lurl.lastIndexOf("\"") + 1;
                        int end = url.indexOf("\"", index);
                        String temp = url.substring(start, end);
                        temp = normalizeUrl(temp);

                        if (temp.startsWith("http")) {
                            if (!result.contains(temp)) {
                                result.add(temp);
                            }
                        }

                        // Continues after the extension plus one character, looking for the same
                        // extension again; when nothing follows, the token is done.
                        if (url.length() > index + ext.length() + 1) {
                            url = url.substring(index + ext.length() + 1);
                        } else {
                            break;
                        }

                    } catch (Exception e) {
                        // the same token would fail again on every pass
                        break;
                    }
                } while (index > -1);
            }
        }


        return result;
    }

    /**
     * Called on the bridge thread: cached hints are applied and the rest queued under the cache
     * lock; an alive resolver gets the new URLs, otherwise a new thread starts.
     */
    private void resolveVideoInfo(ArrayList<MediaEntry> videoList) {
        ArrayList<String> pendingUrls = new ArrayList<>();
        for (int i = 0; i < videoList.size(); i++) {
            try {
                MediaEntry e = videoList.get(i);
                if (e != null && e.getUrl() != null) {
                    KeyValue info;
                    synchronized (entityCache) {
                        info = entityCache.get(e.getUrl());
                        if (info != null) {
                            e.setHint(info);
                        } else {
                            pendingUrls.add(e.getUrl());
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        if(pendingUrls.size() > 0) {
            try {
                if (linkResolver != null && linkResolver.isAlive()) {
                    linkResolver.addPendingUrls(pendingUrls);
                } else {
                    linkResolver = new LinkResolverThread(pendingUrls, entityCache, videoAdapter, PrivateBrowserActivity.this, videos);
                    linkResolver.start();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * URL to file info, shared with the resolver thread and kept for the activity's lifetime;
     * every access synchronizes on this map.
     */
    private final HashMap<String, KeyValue> entityCache= new HashMap<>();

    private String extractHttpUrl(String url) {
        int start = url.indexOf("https://");
        if (start == -1) {
            start = url.indexOf("http://");
        }
        if (start > -1) {
            int end = url.indexOf("&quot;", start);
            if (end == -1) {
                end = url.indexOf("'", start);
            }
            if (end > -1) {
                return url.substring(start, end);
            }
        }

        return null;
    }

    private String getHostUrl(String url) {
        try {
            URL parsedUrl = new URL(url);

            return parsedUrl.getProtocol() + "://" + parsedUrl.getAuthority();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        }
    }

    private String normalizeUrl(String url) {

        url = unescapeSlashes(url);

        if(!url.startsWith("http")) {
            if(url.contains("http://") || url.contains("https://")) {
                String extracted = extractHttpUrl(url);
                if(extracted != null) {
                    return extracted;
                }
            }

            if(url.startsWith("//")){
                url = "http:" + url;
            } else if(url.startsWith("://")) {
                url = "http" + url;
            } else if(url.startsWith("/")){
                url = getHostUrl(currentUrl) + url;
            } else {
                url = "http://" + url;
            }
        }

        return url;
    }

    /**
     * Turns JSON-escaped slashes back into plain ones; nested escapes need repeat passes, since
     * backslash, backslash, slash becomes backslash, slash after one pass and a slash after two.
     * Stops after 20 passes.
     */
    private String unescapeSlashes(String url) {
        String str = url;
        int attempts = 0;
        while (str.contains("\\/")) {
            if(attempts > 19) return str;
            str = str.replaceAll("\\\\/", "/");
            attempts++;
        }

        return str;
    }

    private static boolean hasVideoExtension(String url) {
        for (String extension : VIDEO_EXTENSIONS) {
            if (url.contains(extension)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Passing false keeps the programmatic text change from filtering and opening suggestions.
     */
    private void setUrlText(String url) {
        urlInput.setText(url, false);
    }

    /**
     * Keeps one indefinite snackbar, updating its text on repeat calls; when it is dismissed by
     * any means the reference is cleared and the padding removed, so the next call builds a new
     * one. Any exception is swallowed.
     */
    private void showSnackbar(String message) {
        try {
            if (snackbar == null) {
                snackbar = Snackbar.make(findViewById(R.id.fab), message, Snackbar.LENGTH_INDEFINITE);
                snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                        snackbar = null;
                        setBottomPaddingVisible(false);
                    }
                });


            } else {
                snackbar.setText(message);
                snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
            }

            snackbar.setAction("SHOW", this);
            snackbar.show();
            setBottomPaddingVisible(true);
        } catch (Exception e) {
        }
    }
}
