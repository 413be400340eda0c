package player.video.videodownloader.thread;

import player.video.videodownloader.entity.DownloadTask;

/**
 * Thread type built from a DownloadTask, with pause and cancel entry points.
 */
public class DownloadRunnable extends Thread {

    public DownloadRunnable(DownloadTask downloadTask) {
    }

    public void pause() {
    }

    public void cancel() {
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("Method not decompiled: DownloadRunnable.run():void");
    }
}
