// Stand-in for AndroidX LruCache (androidx.collection.LruCache, written in the app as b.e.e_2),
// over the framework's android.util.LruCache. The app subclasses it with its own entry size
// (b, sizeOf) for the image cache it hands to the request queue's image loader.
package b.e;

public class e_2<K, V> extends android.util.LruCache<K, V> {

    public e_2(int maxSize) {
        super(maxSize);
    }

    @Override
    protected final int sizeOf(K key, V value) {
        return b(key, value);
    }

    /** sizeOf: the size of one entry, 1 unless a subclass counts otherwise. */
    protected int b(K key, V value) {
        return 1;
    }
}
