// Stand-in for Volley's Cache (c.a.a.b): stored replies by key, each with an expiry time.
package c.a.a;

import java.util.Map;

public interface b {
    void initialize();

    a get(String key);

    void put(String key, a entry);

    /** One stored reply: body, headers and the time (ms) until which it is fresh. */
    class a {
        public byte[] data;
        public Map<String, String> headers;
        public long ttl;
    }
}
