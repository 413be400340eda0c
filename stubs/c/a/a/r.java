// Stand-in for Volley's RetryPolicy (c.a.a.r): the timeout of the next attempt, and whether a
// timed-out request may be tried again.
package c.a.a;

public interface r {
    int getCurrentTimeout();

    /** Prepares another attempt, or rethrows the error when none is left. */
    void retry(u error) throws u;
}
