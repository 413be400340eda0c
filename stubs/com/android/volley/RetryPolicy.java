// Stand-in for Volley's RetryPolicy: the timeout of the next attempt, and whether a
// timed-out request may be tried again.
package com.android.volley;

public interface RetryPolicy {
    int getCurrentTimeout();

    /** Prepares another attempt, or rethrows the error when none is left. */
    void retry(VolleyError error) throws VolleyError;
}
