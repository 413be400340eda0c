// Stand-in for Volley's NetworkResponse (c.a.a.k): status code, body bytes (a) and headers (b).
package c.a.a;

import java.util.Map;

public class k {
    public final int statusCode;
    public final byte[] a;
    public final Map<String, String> b;

    public k(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.a = data;
        this.b = headers;
    }
}
