// Stand-in for the media player library's playback error (upstream ExoPlaybackException).
package c.d.b.a;

import java.io.IOException;

public final class j extends Exception {

    /** Error type: 0 source (loading failed), 1 renderer, 2 unexpected. */
    public final int c_4;

    j(int type, Exception cause) {
        super(cause);
        this.c_4 = type;
    }

    /** The renderer's error; only for type 1. */
    public Exception a() {
        if (c_4 != 1) {
            throw new IllegalStateException("Not a renderer error");
        }
        return (Exception) getCause();
    }

    /** The source's loading error; only for type 0. */
    public IOException c() {
        if (c_4 != 0) {
            throw new IllegalStateException("Not a source error");
        }
        return (IOException) getCause();
    }
}
