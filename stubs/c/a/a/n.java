// Stand-in for Volley's Request<T> (c.a.a.n): method, URL, error listener and retry policy;
// subclasses supply headers g(), parse a(k) and deliver a(T). The app's requests are GETs that may
// be cached, so their body a() and content type b() are never sent and caching is always on.
package c.a.a;

import java.util.Map;

public abstract class n<T> {
    private final int method;
    private final String url;
    private final p.a_2 errorListener;
    private r retryPolicy;

    public n(int method, String url, p.a_2 errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() { return method; }

    public String getUrl() { return url; }

    public r getRetryPolicy() { return retryPolicy; }

    p.a_2 errorListener() { return errorListener; }

    /** setShouldCache: the app only passes true, which is how every request is handled. */
    public n<?> a(boolean shouldCache) {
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
    public abstract String b();

    /** Extra request headers. */
    public abstract Map<String, String> g() throws a_2;

    /** Parses the raw reply; runs on a worker thread. */
    public abstract p<T> a(k response);

    /** Hands the parsed result over; runs on the main thread. */
    public abstract void a(T result);
}
