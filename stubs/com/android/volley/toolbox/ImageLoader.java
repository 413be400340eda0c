// Stand-in for Volley's ImageLoader: the app only builds it over its request queue and bitmap
// cache (BitmapLruCache implements ImageLoader.ImageCache without adding members) and never loads
// an image through it, so it keeps neither.
package com.android.volley.toolbox;

import com.android.volley.RequestQueue;

public class ImageLoader {

    /**
     * Both arguments are dropped; Volley's ImageLoader keeps them to fetch and cache bitmaps.
     */
    public ImageLoader(RequestQueue queue, ImageCache cache) {
    }

    /** The bitmap cache contract; the app's implementation adds no members to it. */
    public interface ImageCache {
    }
}
