// Stand-in for Volley's VolleyError: a failed request (IO error, bad status, parse error).
package com.android.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
