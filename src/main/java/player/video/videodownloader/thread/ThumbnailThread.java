/*
 * Makes video thumbnails for queued views on a background thread. It first checks a disk cache
 * keyed by the URL's hash, and otherwise generates a mini thumbnail from the video and saves it,
 * compressed, to that cache. The bitmap is set on the view only if the view still shows the same
 * URL, and it goes into ImageCache's map either way. The thread stops after six pops or an empty
 * stack, then clears ImageCache's loader reference so the next request starts a fresh thread.
 */
package player.video.videodownloader.thread;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.util.Stack;

import player.video.videodownloader.entity.ImageDownloadbleView;
import player.video.videodownloader.util.BitmapStore;
import player.video.videodownloader.util.DownloadUtils;
import player.video.videodownloader.util.ImageCache;

public class ThumbnailThread extends Thread {
    private int attempts = 6;
    private Stack<ImageDownloadbleView> viewStack;
    private boolean stopped;

    /**
     * With a null view the stack starts empty.
     */
    public ThumbnailThread(ImageDownloadbleView imageDownloadbleVideoView) {
        this.viewStack = new Stack<>();
        if (imageDownloadbleVideoView != null) {
            this.viewStack.push(imageDownloadbleVideoView);
        }
    }

    public void addView(ImageDownloadbleView imageDownloadbleVideoView) {
        // More than ten queued views clears the backlog, and a view already queued is not pushed
        // twice.
        if (this.viewStack.size() > 10) {
            this.viewStack.clear();
        }
        if (this.viewStack != null && imageDownloadbleVideoView != null && !this.viewStack.contains(imageDownloadbleVideoView)) {
            this.viewStack.push(imageDownloadbleVideoView);
        }
    }

    @Override
    public void run() {
        while (!this.viewStack.isEmpty() && this.attempts > 0 && !this.stopped) {
            try {
                ImageDownloadbleView view = this.viewStack.pop();
                if (view != null) {
                    try {
                        String url = view.getUrl();
                        // The same hash string names the file for both the disk lookup and the
                        // save below.
                        String cacheKey = String.valueOf(url.hashCode());
                        Bitmap bitmap = BitmapStore.loadFromDisk(cacheKey, "VideoThumbImages");
                        if (bitmap == null) {
                            bitmap = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND);
                            if (bitmap != null) {
                                DownloadUtils.saveToCache(cacheKey, DownloadUtils.compressBitmap(bitmap), "VideoThumbImages");
                            }
                        }
                        String newUrl = view.getUrl();
                        if (newUrl != null && newUrl.equalsIgnoreCase(url)) {
                            view.setBitmapImage(bitmap);
                        }
                        // Even a null bitmap is stored, leaving an entry whose reference is empty,
                        // which ImageCache treats as a miss.
                        ImageCache.putBitmap(url, bitmap);
                    } catch (Error | Exception ignored) {
                    }
                }
                this.attempts--;
            } catch (Exception ignored) {
            }
        }
        ImageCache.clearLoader();
    }
}
