// Stand-in for the media player library's unsupported-DRM error (upstream UnsupportedDrmException).
package c.d.b.a.o0;

public class w extends Exception {

    /** Reason: 1 = the scheme is not supported (the only one raised here), 2 = the DRM could not be instantiated. */
    public final int c;

    public w(int reason, Exception cause) {
        super(cause);
        this.c = reason;
    }
}
