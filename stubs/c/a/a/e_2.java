// Stand-in for Volley's DefaultRetryPolicy (c.a.a.e_2): initial timeout, number of retries and the
// factor by which the timeout grows on each retry.
package c.a.a;

public class e_2 implements r {
    private int timeoutMs;
    private int retriesLeft;
    private final float backoff;

    public e_2(int timeoutMs, int maxRetries, float backoff) {
        this.timeoutMs = timeoutMs;
        this.retriesLeft = maxRetries;
        this.backoff = backoff;
    }

    @Override
    public synchronized int getCurrentTimeout() {
        return timeoutMs;
    }

    @Override
    public synchronized void retry(u error) throws u {
        if (retriesLeft <= 0) throw error;
        retriesLeft--;
        timeoutMs += (int) (timeoutMs * backoff);
    }
}
