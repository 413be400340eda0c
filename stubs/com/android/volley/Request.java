// Stand-in for Volley's Request<T>: method, URL, error listener and retry policy;
// subclasses supply headers getHeaders(), parse parseNetworkResponse(NetworkResponse) and deliver
// deliverResponse(T). The app's requests are GETs that may be cached, so their body getBody() and
// content type getBodyContentType() are never sent and caching is always on.
package com.android.volley;

import java.util.Map;

public abstract class Request<T> {
    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    /**
     * Null until set, unlike Volley, whose Request starts with a DefaultRetryPolicy.
     */
    private RetryPolicy retryPolicy;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() { return method; }

    public String getUrl() { return url; }

    public RetryPolicy getRetryPolicy() { return retryPolicy; }

    Response.ErrorListener getErrorListener() { return errorListener; }

    /** The app only passes true, which is how every request is handled. */
    public Request<?> setShouldCache(boolean shouldCache) {
        // The argument is ignored, so false does not turn caching off as it does in Volley.
        return this;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /** Request body; none by default. */
    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    /** Content type of the body. */
    public abstract String getBodyContentType();

    /** Extra request headers. */
    public abstract Map<String, String> getHeaders() throws AuthFailureError;

    /** Parses the raw reply; runs on a worker thread. */
    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Hands the parsed result over; runs on the main thread. */
    public abstract void deliverResponse(T result);
}
