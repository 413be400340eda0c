// Stand-in for Volley's RequestQueue (c.a.a.o): worker threads take each added request, answer it
// from the cache when a fresh entry exists, else through the network; the request parses the reply
// on the worker, and the result or the error is delivered on the main thread.
package c.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class o {
    private final b cache;
    private final f network;
    private ExecutorService workers;

    public o(b cache, f network) {
        this.cache = cache;
        this.network = network;
    }

    /** start (the app starts its queue once, before adding requests) */
    public synchronized void b() {
        workers = Executors.newFixedThreadPool(4, runnable -> {
            Thread t = new Thread(runnable, "request-queue");
            t.setDaemon(true);
            return t;
        });
        workers.execute(cache::initialize);
    }

    /** add */
    public synchronized <T> n<T> a(n<T> request) {
        workers.execute(() -> perform(request));
        return request;
    }

    private <T> void perform(n<T> request) {
        p<T> response;
        try {
            String key = request.getMethod() + ":" + request.getUrl();
            k reply = null;
            b.a entry = cache.get(key);
            boolean fromCache = entry != null && entry.ttl >= System.currentTimeMillis();
            if (fromCache) reply = new k(200, entry.data, entry.headers);
            else reply = network.performRequest(request);
            response = request.a(reply);
            if (!fromCache && response.cacheEntry != null
                    && response.cacheEntry.ttl > System.currentTimeMillis()) {
                cache.put(key, response.cacheEntry);
            }
        } catch (u error) {
            response = p.a(error);
        } catch (RuntimeException error) {
            response = p.a(new u(error));
        }
        final p<T> result = response;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result.error == null) request.a(result.result);
            else request.errorListener().a(result.error);
        });
    }
}
