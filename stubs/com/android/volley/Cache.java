// Stand-in for Volley's Cache: stored replies by key, each with an expiry time.
package com.android.volley;

import java.util.Map;

public interface Cache {
    void initialize();

    Entry get(String key);

    void put(String key, Entry entry);

    /** One stored reply: body, headers and the time (ms) until which it is fresh. */
    class Entry {
        public byte[] data;
        public Map<String, String> responseHeaders;
        public long ttl;
    }
}
