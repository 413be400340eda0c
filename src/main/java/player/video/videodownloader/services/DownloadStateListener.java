/*
 * Callbacks the service receives per task: progress, and a stop.
 */
package player.video.videodownloader.services;

import player.video.videodownloader.entity.DownloadTask;

public interface DownloadStateListener {

    void onDownloaded(DownloadTask task);

    void onStopped(DownloadTask task);
}
