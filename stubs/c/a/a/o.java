// Stand-in for Volley's RequestQueue (c.a.a.o): worker threads take each added request, answer it
// from the cache when a fresh entry exists, else through the network; the request parses the reply
// on the worker, and the result or the error is delivered on the main thread.
package c.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class o {
    private final b cache;
    private final f network;
    private final List<n<?>> waiting = new ArrayList<>();
    private ExecutorService workers;

    public o(b cache, f network) {
        this.cache = cache;
        this.network = network;
    }

    /** start */
    public synchronized void b() {
        if (workers != null) return;
        workers = Executors.newFixedThreadPool(4, runnable -> {
            Thread t = new Thread(runnable, "request-queue");
            t.setDaemon(true);
            return t;
        });
        workers.execute(cache::initialize);
        for (n<?> request : waiting) submit(request);
        waiting.clear();
    }

    /** add */
    public synchronized <T> n<T> a(n<T> request) {
        if (workers == null) waiting.add(request);
        else submit(request);
        return request;
    }

    private void submit(n<?> request) {
        workers.execute(() -> perform(request));
    }

    private <T> void perform(n<T> request) {
        p<T> response;
        try {
            String key = request.getMethod() + ":" + request.getUrl();
            k reply = null;
            b.a entry = request.shouldCache() ? cache.get(key) : null;
            boolean fromCache = entry != null && entry.ttl >= System.currentTimeMillis();
            if (fromCache) reply = new k(200, entry.data, entry.headers);
            else reply = network.performRequest(request);
            response = request.a(reply);
            if (response == null) response = p.a(new u("no response"));
            if (!fromCache && request.shouldCache() && response.cacheEntry != null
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
            else if (request.errorListener() != null) request.errorListener().a(result.error);
        });
    }
}
