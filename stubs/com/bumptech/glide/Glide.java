// Stand-in for Glide's entry class (Glide): hands out a request manager for an Activity or a
// Context; image decoding runs on the shared background threads kept here, with the latest load
// per view.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    static final ExecutorService DECODERS = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "image-decoder");
        thread.setDaemon(true);
        return thread;
    });

    /** The latest load started into each view, so an older, slower one does not overwrite it. */
    static final Map<ImageView, RequestBuilder> TARGETS = new WeakHashMap<>();

    public static RequestManager with(Activity activity) {
        // Both overloads ignore their argument, so loads are not bound to the Activity's lifecycle
        // as in Glide.
        return new RequestManager();
    }

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
