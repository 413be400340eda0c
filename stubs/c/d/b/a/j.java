// Stand-in for the media player library's playback error (upstream ExoPlaybackException).
package c.d.b.a;

import java.io.IOException;

public final class j extends Exception {

    /** Error type: 0 source (loading failed), 1 renderer (never, as nothing renders), 2 unexpected. */
    public final int c_4;

    j(int type, Exception cause) {
        super(cause);
        this.c_4 = type;
    }

    /** The renderer's error; the app asks only for type 1. */
    public Exception a() {
        return (Exception) getCause();
    }

    /** The source's loading error; the app asks only for type 0. */
    public IOException c() {
        return (IOException) getCause();
    }
}
