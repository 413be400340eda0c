/*
 * Callback that hands each newly built DownloadTask to its receiver.
 */
package player.video.videodownloader.thread;

import player.video.videodownloader.entity.DownloadTask;

public interface NewDownloadListener {
    /**
     * Receives each task UrlDownloader builds, once it is saved.
     */
    void addDownload(DownloadTask downloadTask);
}
