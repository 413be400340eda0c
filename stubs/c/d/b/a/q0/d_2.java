// Stand-in for the media player library's codec utility (upstream MediaCodecUtil), named by the app
// only as the qualifier of its decoder-query error (c_2).
package c.d.b.a.q0;

public final class d_2 {

    private d_2() {
    }

    /** Querying the device's decoders failed (never raised: the stand-in queries none). */
    public static class c_2 extends Exception {
    }
}
