// Stand-in for Glide's RequestBuilder: into(ImageView) makes a thumbnail of the source on
// a background thread and posts it to the view on the main thread. The app loads only its local
// videos, by file path, so the thumbnail is a frame of the video (ThumbnailUtils).
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.widget.ImageView;

import java.io.File;

public class RequestBuilder {
    private static final int MAX_SIDE = 512;
    private final String source;

    RequestBuilder(String source) {
        this.source = source;
    }

    public void into(final ImageView view) {
        synchronized (Glide.TARGETS) {
            Glide.TARGETS.put(view, this);
        }
        view.setImageDrawable(null);
        Glide.DECODERS.execute(() -> {
            Bitmap bitmap = null;
            try {
                // Every source is read as a local video file and nothing is cached; Glide also
                // decodes images and URLs and caches its results.
                bitmap = ThumbnailUtils.createVideoThumbnail(new File(source), new Size(MAX_SIDE, MAX_SIDE), null);
            } catch (Exception | OutOfMemoryError ignored) {
                // nothing to show: the view stays empty
            }
            final Bitmap result = bitmap;
            if (result != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    synchronized (Glide.TARGETS) {
                        if (Glide.TARGETS.get(view) != this) return;
                        Glide.TARGETS.remove(view);
                    }
                    view.setImageBitmap(result);
                });
            }
        });
    }
}
