// Stand-in for Volley's ImageLoader (c.a.a.w.i): the app only builds it over its request queue and
// bitmap cache (BitmapLruCache implements i.a_2 without adding members), so it just keeps both.
package c.a.a.w;

import c.a.a.o;

public class i {
    private final o queue;
    private final a_2 cache;

    public i(o queue, a_2 cache) {
        this.queue = queue;
        this.cache = cache;
    }

    /** The bitmap cache contract (ImageCache); the app's implementation adds no members to it. */
    public interface a_2 {
    }
}
