// Stand-in for Volley's Request<T> (c.a.a.n): method, URL, error listener, retry policy and the
// should-cache flag; subclasses supply headers g(), body a(), content type b(), parse a(k), deliver a(T).
package c.a.a;

import java.util.Collections;
import java.util.Map;

public abstract class n<T> {
    private final int method;
    private final String url;
    private final p.a_2 errorListener;
    private r retryPolicy = new e_2(10000, 0, 1f);
    private boolean shouldCache = true;

    public n(int method, String url, p.a_2 errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() { return method; }

    public String getUrl() { return url; }

    public r getRetryPolicy() { return retryPolicy; }

    boolean shouldCache() { return shouldCache; }

    p.a_2 errorListener() { return errorListener; }

    /** setShouldCache */
    public n<?> a(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    /** setRetryPolicy */
    public n<?> a(r retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /** Request body; none by default. */
    public byte[] a() throws a_2 {
        return null;
    }

    /** Content type of the body. */
    public String b() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** Extra request headers. */
    public Map<String, String> g() throws a_2 {
        return Collections.emptyMap();
    }

    /** Parses the raw reply; runs on a worker thread. */
    public abstract p<T> a(k response);

    /** Hands the parsed result over; runs on the main thread. */
    public abstract void a(T result);
}
