// Stand-in for ExoPlayer's playback error (ExoPlaybackException).
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    /** Error type: 0 source (loading failed), 1 renderer (never, as nothing renders), 2 unexpected. */
    public final int type;

    ExoPlaybackException(int type, Exception cause) {
        super(cause);
        this.type = type;
    }

    /** The renderer's error; the app asks only for type 1. */
    public Exception getRendererException() {
        // No type check here; ExoPlayer throws IllegalStateException when the type is not renderer
        // (1).
        return (Exception) getCause();
    }

    /** The source's loading error; the app asks only for type 0. */
    public IOException getSourceException() {
        return (IOException) getCause();
    }
}
