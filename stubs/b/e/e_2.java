// Stand-in for AndroidX LruCache (androidx.collection.LruCache, written in the app as b.e.e_2).
// The entries live in a framework android.util.LruCache whose sizeOf asks b(key, value).
package b.e;

import android.util.LruCache;

public class e_2<K, V> {
    private final LruCache<K, V> cache;

    public e_2(int maxSize) {
        cache = new LruCache<K, V>(maxSize) {
            @Override
            protected int sizeOf(K key, V value) {
                return b(key, value);
            }
        };
    }

    /** sizeOf: the size of one entry, 1 unless a subclass counts otherwise. */
    protected int b(K key, V value) {
        return 1;
    }
}
