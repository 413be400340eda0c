// Stand-in for the media player library's codec renderer (upstream MediaCodecRenderer), named by
// the app only as the qualifier of its decoder-initialisation error (a_2).
package c.d.b.a.q0;

public final class b_2 {

    private b_2() {
    }

    /** A decoder could not be set up for a format (never raised: the stand-in decodes nothing). */
    public static class a_2 extends Exception {

        /** The format's mime type. */
        public String c_4;
        /** Whether a secure decoder was needed. */
        public boolean d;
        /** The decoder that failed, or null when none was found. */
        public String e;
    }
}
