// Stand-in for the media player library's HTTP license callback (upstream HttpMediaDrmCallback):
// the license server URL, the HTTP factory for its requests and the key-request headers.
package c.d.b.a.o0;

import java.util.LinkedHashMap;
import java.util.Map;

public final class t {

    private final String licenseUrl;
    private final c.d.b.a.w0.y.b_2 dataSourceFactory;
    private final Map<String, String> keyRequestProperties = new LinkedHashMap<>();

    public t(String licenseUrl, c.d.b.a.w0.y.b_2 dataSourceFactory) {
        this.licenseUrl = licenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** Sets a header sent with every key request. */
    public void a(String name, String value) {
        keyRequestProperties.put(name, value);
    }
}
