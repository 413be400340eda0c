/*
 * Reports a URL check's result: task added, failure, or HTML page.
 */
package player.video.videodownloader.util;

public interface DownloadCallback {
    void onComplete();

    void onFailure(String url);

    void onHtmlPage(String url);
}
