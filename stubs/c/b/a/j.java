// Stand-in for Glide's RequestBuilder (c.b.a.j): into(ImageView) makes a thumbnail of the source on
// a background thread and posts it to the view on the main thread. The app loads only its local
// videos, by file path, so the thumbnail is a frame of the video (ThumbnailUtils).
package c.b.a;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.widget.ImageView;

import java.io.File;

public class j {
    private static final int MAX_SIDE = 512;
    private final String source;

    j(String source) {
        this.source = source;
    }

    /** into */
    public void a(final ImageView view) {
        synchronized (c_2.TARGETS) {
            c_2.TARGETS.put(view, this);
        }
        view.setImageDrawable(null);
        c_2.DECODERS.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = ThumbnailUtils.createVideoThumbnail(new File(source), new Size(MAX_SIDE, MAX_SIDE), null);
            } catch (Exception | OutOfMemoryError ignored) {
                // nothing to show: the view stays empty
            }
            final Bitmap result = bitmap;
            if (result != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    synchronized (c_2.TARGETS) {
                        if (c_2.TARGETS.get(view) != this) return;
                        c_2.TARGETS.remove(view);
                    }
                    view.setImageBitmap(result);
                });
            }
        });
    }
}
