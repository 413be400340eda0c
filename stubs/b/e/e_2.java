// Stand-in for AndroidX LruCache (androidx.collection.LruCache, written in the app as b.e.e_2).
// The app only subclasses it with its own entry size (b, sizeOf) for the image cache it hands to
// Volley's ImageLoader, which never stores anything in it (see c.a.a.w.i), so it holds no entries.
package b.e;

public class e_2<K, V> {

    public e_2(int maxSize) {
    }

    /** sizeOf: the size of one entry, 1 unless a subclass counts otherwise. */
    protected int b(K key, V value) {
        return 1;
    }
}
