// Stand-in for Volley's Response<T> (c.a.a.p): either a parsed result (with an optional cache entry)
// or an error, plus the listener pair p.b_2 (result) and p.a_2 (error).
package c.a.a;

public class p<T> {
    final T result;
    final b.a cacheEntry;
    final u error;

    private p(T result, b.a cacheEntry, u error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    /** success */
    public static <T> p<T> a(T result, b.a cacheEntry) {
        return new p<>(result, cacheEntry, null);
    }

    /** error */
    public static <T> p<T> a(u error) {
        return new p<>(null, null, error);
    }

    /** Result listener. */
    public interface b_2<T> {
        void a(T response);
    }

    /** Error listener. */
    public interface a_2 {
        void a(u error);
    }
}
