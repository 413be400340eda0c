// Stand-in for Volley's AuthFailureError: a request's body or headers could not be built.
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(String message) {
        super(message);
    }
}
