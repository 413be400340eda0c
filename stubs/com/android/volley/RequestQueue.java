// Stand-in for Volley's RequestQueue: worker threads take each added request, answer it
// from the cache when a fresh entry exists, else through the network; the request parses the reply
// on the worker, and the result or the error is delivered on the main thread.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final Cache cache;
    private final Network network;
    private ExecutorService workers;

    public RequestQueue(Cache cache, Network network) {
        this.cache = cache;
        this.network = network;
    }

    /** The app starts its queue once, before adding requests. */
    public synchronized void start() {
        workers = Executors.newFixedThreadPool(4, runnable -> {
            Thread t = new Thread(runnable, "request-queue");
            t.setDaemon(true);
            return t;
        });
        workers.execute(cache::initialize);
    }

    public synchronized <T> Request<T> add(Request<T> request) {
        // Throws if start() has not run, while Volley's queue holds added requests until it
        // starts.
        workers.execute(() -> perform(request));
        return request;
    }

    private <T> void perform(Request<T> request) {
        Response<T> response;
        try {
            // Keys are method:url for every request, unlike Volley, which keys a GET by its URL
            // alone.
            String key = request.getMethod() + ":" + request.getUrl();
            NetworkResponse reply = null;
            Cache.Entry entry = cache.get(key);
            boolean fromCache = entry != null && entry.ttl >= System.currentTimeMillis();
            if (fromCache) reply = new NetworkResponse(200, entry.data, entry.responseHeaders);
            else reply = network.performRequest(request);
            response = request.parseNetworkResponse(reply);
            if (!fromCache && response.cacheEntry != null
                    && response.cacheEntry.ttl > System.currentTimeMillis()) {
                cache.put(key, response.cacheEntry);
            }
        } catch (VolleyError error) {
            response = Response.error(error);
        } catch (RuntimeException error) {
            response = Response.error(new VolleyError(error));
        }
        final Response<T> result = response;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result.error == null) request.deliverResponse(result.result);
            else request.getErrorListener().onErrorResponse(result.error);
        });
    }
}
