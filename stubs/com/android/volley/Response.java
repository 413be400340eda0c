// Stand-in for Volley's Response<T>: either a parsed result (with an optional cache entry)
// or an error, plus the listeners Response.Listener (result) and Response.ErrorListener (error).
package com.android.volley;

public class Response<T> {
    final T result;
    final Cache.Entry cacheEntry;
    final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(null, null, error);
    }

    /** Result listener. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Error listener. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
