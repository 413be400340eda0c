/*
 * Inspects a URL on a background thread and turns it into a saved DownloadTask that it hands to
 * the listener. A first request reads the content length and type, and an HTML page is reported
 * through onHtmlPage instead of being downloaded. When the server answers a Range probe with 206,
 * the length is split into block-sized segments for a multi-threaded task. Otherwise, or for
 * lengths of ten bytes or less, a single-threaded task without segments is built. The listener has
 * to be set before start; if it is not, adding the task throws and onFailure is reported.
 */
package player.video.videodownloader.thread;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import player.video.videodownloader.entity.DownloadTask;
import player.video.videodownloader.entity.Segment;
import player.video.videodownloader.util.AppUtils;
import player.video.videodownloader.util.DownloadCallback;
import player.video.videodownloader.util.DownloadUtils;

public class UrlDownloader extends Thread {
    private String url;
    private String fileName;
    private String saveDir;
    private DownloadCallback callback;
    /**
     * Used only for segmented tasks; a single download always gets one thread.
     */
    private final int threadCount;
    private NewDownloadListener listener;

    public UrlDownloader(String saveDir, String fileName, String url, DownloadCallback callback, int threadCount) {
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.url = url;
        this.callback = callback;
        this.threadCount = threadCount;
    }

    /**
     * Builds a task with no segments and one thread; the created file's name replaces fileName.
     * A failure here is reported through the callback's onFailure.
     */
    private void downloadSingle(long length, String contentType) {
        try {
            DownloadTask downloadTask = new DownloadTask(new LinkedList(), this.url, this.saveDir, this.fileName = DownloadUtils.createFile(this.saveDir, this.fileName, length, true, this.url), 1, length, true, contentType);
            DownloadUtils.saveDownload(downloadTask);
            this.listener.addDownload(downloadTask);
            if (this.callback != null) {
                this.callback.onComplete();
            }
            this.listener = null;
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onFailure(this.url);
            }
        }
    }

    public void setListener(NewDownloadListener downloadListener) {
        this.listener = downloadListener;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(this.url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(60000);
            httpURLConnection.setReadTimeout(60000);
            // Without a usable header the parsed default applies, and only a positive length leads
            // to a task.
            long length = AppUtils.parseLongOrDefault(httpURLConnection.getHeaderField("content-length"));
            String contentType = httpURLConnection.getContentType();
            httpURLConnection.disconnect();
            // With no callback the HTML page goes unreported and the length checks still run.
            if (contentType != null && contentType.contains("text/html")) {
                if (this.callback != null) {
                    this.callback.onHtmlPage(this.url);
                    this.callback = null;
                    this.listener = null;
                    return;
                }
                this.callback = null;
                this.listener = null;
            }
            if (length > 10) {
                HttpURLConnection rangeConnection = (HttpURLConnection) url.openConnection();
                // The probe asks for the file's tail; for a length of 1000 it sends
                // bytes=990-1000, and only a 206 reply shows ranges are honoured.
                rangeConnection.setRequestProperty("Range", "bytes=" + (length - 10) + "-" + length);
                boolean partial = rangeConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                rangeConnection.disconnect();
                if (partial) {
                    LinkedList segments = new LinkedList();
                    long blockCount = DownloadUtils.getBlockCount(length);
                    // saveDir is swapped for the folder matching the MIME type before the file is
                    // created there, and the task keeps that folder.
                    this.saveDir = AppUtils.getFolderForMimeType(contentType, this.saveDir);
                    this.fileName = DownloadUtils.createFile(this.saveDir, this.fileName, length, true, this.url);
                    // split the file into 512 KiB segments, the last one ends at the final byte
                    for (int i = 0; i < blockCount; i++) {
                        long start = i * DownloadUtils.BLCK_SIZE;
                        // Every segment but the last spans exactly BLCK_SIZE bytes, and the last
                        // ends at length - 1 whatever size is left.
                        long end = i < blockCount - 1 ? (start + DownloadUtils.BLCK_SIZE) - 1 : length - 1;
                        segments.add(new Segment(i, start, end));
                    }
                    DownloadTask downloadTask = new DownloadTask(segments, this.url, this.saveDir, this.fileName, this.threadCount, length, false, contentType);
                    // Progress text starts as the formatted total size.
                    downloadTask.setProgressText(AppUtils.formatSize(length));
                    DownloadUtils.saveDownload(downloadTask);
                    this.listener.addDownload(downloadTask);
                    if (this.callback != null) {
                        this.callback.onComplete();
                    }
                } else {
                    downloadSingle(length, contentType);
                }
                this.callback = null;
            } else if (length > 0) {
                downloadSingle(length, contentType);
                this.callback = null;
            } else {
                // A zero or negative length means nothing can be downloaded.
                this.callback.onFailure(this.url);
                this.callback = null;
            }
            this.listener = null;
        } catch (IOException e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onFailure(this.url);
            }
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onFailure(this.url);
            }
            e.printStackTrace();
        }
    }
}
