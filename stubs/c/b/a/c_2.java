// Stand-in for Glide's entry class (c.b.a.c_2): hands out a request manager for an Activity or a
// Context; image decoding runs on the shared background threads kept here, with the latest load
// per view.
package c.b.a;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c_2 {
    static final ExecutorService DECODERS = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "image-decoder");
        thread.setDaemon(true);
        return thread;
    });

    /** The latest load started into each view, so an older, slower one does not overwrite it. */
    static final Map<ImageView, j> TARGETS = new WeakHashMap<>();

    /** with(Activity) */
    public static k a(Activity activity) {
        return new k();
    }

    /** with(Context) */
    public static k e(Context context) {
        return new k();
    }
}
