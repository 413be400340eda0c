// Stand-in for Volley's ImageLoader (c.a.a.w.i): the app only builds it over its request queue and
// bitmap cache (BitmapLruCache implements i.a_2 without adding members) and never loads an image
// through it, so it keeps neither.
package c.a.a.w;

import c.a.a.o;

public class i {

    public i(o queue, a_2 cache) {
    }

    /** The bitmap cache contract (ImageCache); the app's implementation adds no members to it. */
    public interface a_2 {
    }
}
