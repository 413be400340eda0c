// Stand-in for Volley's VolleyError (c.a.a.u): a failed request (IO error, bad status, parse error).
package c.a.a;

public class u extends Exception {
    public u(String message) {
        super(message);
    }

    public u(Throwable cause) {
        super(cause);
    }
}
