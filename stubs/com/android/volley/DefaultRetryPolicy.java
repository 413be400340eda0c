// Stand-in for Volley's DefaultRetryPolicy: initial timeout, number of retries and the
// factor by which the timeout grows on each retry.
package com.android.volley;

public class DefaultRetryPolicy implements RetryPolicy {
    private int timeoutMs;
    private int retriesLeft;
    private final float backoff;

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoff) {
        this.timeoutMs = timeoutMs;
        this.retriesLeft = maxRetries;
        this.backoff = backoff;
    }

    @Override
    public synchronized int getCurrentTimeout() {
        return timeoutMs;
    }

    @Override
    public synchronized void retry(VolleyError error) throws VolleyError {
        if (retriesLeft <= 0) throw error;
        retriesLeft--;
        timeoutMs += (int) (timeoutMs * backoff);
    }
}
