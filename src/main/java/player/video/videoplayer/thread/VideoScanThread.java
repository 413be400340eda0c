/*
 * Runs a full VideoScanner.loadFolders pass on its own named thread, using the application
 * context. If the scan throws, it falls back to VideoScanner's cached folders. Whichever list it
 * has is passed to the callback from this worker thread, not from the UI thread.
 */
package player.video.videoplayer.thread;

import android.os.Process;

import java.util.ArrayList;

import player.video.videoplayer.HDVideoPlayerApplication;
import player.video.videoplayer.callback.VideoFoldersCallback;
import player.video.videoplayer.model.VideoPlaylist;
import player.video.videoplayer.scan.VideoScanner;

/**
 * Scans the device's videos into folders and reports the result once, with the flag false: the
 * receiver reads that flag as "from cache", and this is the final result. The receiver moves the
 * result to the UI thread itself. When a cached list is already on screen (inBackground) the scan
 * runs at background priority.
 */
public class VideoScanThread extends Thread {
    private final VideoFoldersCallback callback;
    private final boolean inBackground;

    public VideoScanThread(VideoFoldersCallback callback, boolean inBackground) {
        super("VideoScanThread");
        this.callback = callback;
        this.inBackground = inBackground;
    }

    @Override
    public void run() {
        if (inBackground) {
            // Priority is lowered only when inBackground is set, so a first scan with no cached
            // list on screen runs at normal priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
        ArrayList<VideoPlaylist> folders;
        try {
            folders = VideoScanner.loadFolders(HDVideoPlayerApplication.getAppContext(), null);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed scan leaves the last good result, if any, in place.
            folders = VideoScanner.getCachedFolders();
        }
        if (callback != null) {
            // The list given here may be whatever getCachedFolders returned after a failed scan,
            // which can include null.
            callback.onVideoFoldersLoaded(folders, false);
        }
    }
}
