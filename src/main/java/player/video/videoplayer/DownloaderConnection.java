/*
 * Connects UI screens to the bound downloader service and to a single URL download. Binding
 * delivers the service through onServiceConnected, which registers this object as its change
 * listener, and each change refreshes the download list fragment on the UI thread. startDownload
 * runs a UrlDownloader that reports back through onComplete, onFailure and onHtmlPage. These
 * dismiss the progress dialog and may open the URL or a search in the private browser. UI only
 * appears after setActivity is given an activity, and release detaches all listeners and
 * references.
 */
package player.video.videoplayer;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.net.URLEncoder;
import java.util.ArrayList;

import player.video.videodownloader.thread.UrlDownloader;
import player.video.videodownloader.entity.DownloadTask;
import player.video.videodownloader.fragments.DownloadListFragment;
import player.video.videodownloader.services.ChangeListener;
import player.video.videodownloader.services.LocalBinder;
import player.video.videodownloader.util.AppUtils;
import player.video.videodownloader.services.DownloaderService;
import player.video.videodownloader.util.DownloadActions;
import player.video.videodownloader.util.DownloadCallback;
import player.video.videodownloader.util.SearchUrls;
import player.video.videoplayer.util.ActivityLauncher;

public class DownloaderConnection implements ServiceConnection, ChangeListener, DownloadActions, DownloadCallback {
    Activity activity;
    private DownloaderService downloaderService;
    private ProgressDialog progressDialog;
    private UrlDownloader downloadTask;

    /**
     * Text starting with http, which includes https, opens as a link. Anything else becomes a
     * query: for example, cat videos is encoded to cat+videos and appended to the search URL. If
     * encoding throws, the raw text is appended.
     */
    private void openUrlOrSearch(String str) {
        if (str.startsWith("http")) {
            openBrowser(str);
            return;
        }
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (Exception ignored) {

        }
        this.openBrowser(SearchUrls.getSearchUrl() + str);
    }

    /**
     * Acts only when a DownloadListFragment occupies the main holder. The items are always handed
     * to it, but only displayed once the service reports it has loaded.
     */
    private void refreshList(DownloaderService downloaderService) {
        if (downloaderService != null) {
            ArrayList<DownloadTask> downloadTasks = downloaderService.getAllItems();
            Activity currentActivity = this.activity;
            if (currentActivity != null) {
                Fragment fragment = currentActivity.getFragmentManager().findFragmentById(R.id.main_nav_fragment_holder);
                if (fragment != null && (fragment instanceof DownloadListFragment)) {
                    DownloadListFragment downloadListFragment = (DownloadListFragment) fragment;
                    downloadListFragment.setDownloads(downloadTasks);
                    if (downloaderService.isLoaded()) {
                        downloadListFragment.showDownloads(downloadTasks);
                    }
                }
            }
        }
    }

    /**
     * Moves a download result onto the UI thread. Success only dismisses the progress dialog. A
     * failure with network available and a non-null string opens that string through
     * openUrlOrSearch. A failure without network or without a string shows the network error.
     */
    private void showResult(boolean isSuccess, String str) {
        Activity currentActivity = this.activity;
        if (currentActivity != null) {
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    dismissProgress();
                    if (!isSuccess) {
                        if (AppUtils.isNetworkAvailable()) {
                            String url = str;
                            if (url != null) {
                                openUrlOrSearch(url);
                                return;
                            }
                        }
                        AppUtils.showNetworkError();
                    }
                }
            });
        }
    }

    private void openBrowser(String str) {
        if (this.activity != null) {
            ActivityLauncher.openPrivateBrowser(activity, str);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Keeps the existing dialog if there is one; a new one is indeterminate and cancelable.
     */
    private void showProgress() {
        if (this.progressDialog == null) {
            Activity currentActivity = this.activity;
            if (currentActivity != null)
                progressDialog = ProgressDialog.show(currentActivity, "Loading", "Please wait... Initialising Downloader.", true, true);
        }
        progressDialog.show();
    }

    @Override
    public void onChanged() {
        Activity navigationActivity = this.activity;
        if (navigationActivity != null) {
            navigationActivity.runOnUiThread(new Runnable() {
                public void run() {
                    refreshList(downloaderService);
                }
            });
        }
    }

    @Override
    public void showLocationPicker(Activity activity, String str) {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void startDownload(String saveDir, String fileName, String url, int threadCount) {
        showProgress();
        this.downloadTask = new UrlDownloader(saveDir, fileName, url, this, threadCount);
        this.downloadTask.setListener(this.downloaderService);
        this.downloadTask.start();
    }

    public void removeItem(DownloadTask task) {
        if (this.downloaderService != null) {
            this.downloaderService.removeItem(task);
        }

    }

    /**
     * Clears the listeners on the service and the task before dropping them, so neither calls back
     * into this object or the activity.
     */
    public void release() {
        if (this.downloaderService != null) {
            this.downloaderService.setListener(null);
        }
        this.downloaderService = null;
        if (this.downloadTask != null) {
            this.downloadTask.setListener(null);
        }
        this.downloadTask = null;
        this.activity = null;
    }

    @Override
    public void onFailure(String str) {
        showResult(false, str);
    }

    public DownloaderService getDownloaderService() {
        return this.downloaderService;
    }

    @Override
    public void onHtmlPage(String str) {
        Activity currentActivity = this.activity;
        if (currentActivity != null) {
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    openBrowser(str);
                    dismissProgress();
                }
            });
        }
    }

    @Override
    public void onComplete() {
        showResult(true, null);
    }

    public void refreshDownloads() {
        this.refreshList(downloaderService);
    }

    /**
     * Expects the binder to be the service's LocalBinder. A download started before the connection
     * gets the service as its listener here, and the list is refreshed with whatever the service
     * holds. Only then is this object registered for change callbacks.
     */
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        this.downloaderService = ((LocalBinder) binder).getService();
        if (this.downloadTask != null) {
            this.downloadTask.setListener(this.downloaderService);
        }

        this.refreshList(this.downloaderService);
        this.downloaderService.setListener(this);
    }

    public void onServiceDisconnected(ComponentName componentName) {

    }
}
