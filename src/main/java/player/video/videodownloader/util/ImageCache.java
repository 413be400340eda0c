/*
 * Shows video thumbnails from a static map of weakly held bitmaps keyed by URL. When a bitmap is
 * missing or reclaimed, it starts or feeds a ThumbnailThread instead. Only one loader is kept: the
 * thread clears the reference when it ends, and a dead thread is replaced on the next request.
 */
package player.video.videodownloader.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import player.video.videodownloader.entity.ImageDownloadbleView;
import player.video.videodownloader.thread.ThumbnailThread;

public class ImageCache {
    private static HashMap<String, WeakReference<Bitmap>> bitmaps;
    private static ThumbnailThread loader;

    public static void clearLoader() {
        loader = null;
    }

    public static void putBitmap(String url, Bitmap bitmap) {
        if (bitmaps == null) {
            bitmaps = new HashMap<>();
        }
        if (url != null) {
            bitmaps.put(url, new WeakReference<>(bitmap));
        }
    }

    public static void showImage(ImageDownloadbleView imageDownloadbleView) {
        if (bitmaps == null) {
            bitmaps = new HashMap<>();
        }
        String url = imageDownloadbleView.getUrl();
        // An empty URL hides the view and queues nothing.
        if (TextUtils.isEmpty(url)) {
            imageDownloadbleView.setVisibility(View.GONE);
            return;
        }
        WeakReference<Bitmap> weakReference = bitmaps.get(url);
        // A missing entry and a reclaimed or null bitmap both lead to a load.
        if (weakReference == null || weakReference.get() == null) {
            queueLoad(imageDownloadbleView);
            return;
        }
        imageDownloadbleView.setImageBitmap(weakReference.get());
        // This method makes the view visible only on a memory hit.
        imageDownloadbleView.setVisibility(View.VISIBLE);
    }

    private static void queueLoad(ImageDownloadbleView imageDownloadbleView) {
        try {
            if (loader == null || !loader.isAlive()) {
                loader = new ThumbnailThread(imageDownloadbleView);
                loader.start();
            } else if (loader != null) {
                loader.addView(imageDownloadbleView);
            }
        } catch (Exception ignored) {
        }
    }
}
