// Stand-in for ExoPlayer's unsupported-DRM error (UnsupportedDrmException).
package com.google.android.exoplayer2.drm;

public class UnsupportedDrmException extends Exception {

    /** Reason: 1 = the scheme is not supported (the only one raised here), 2 = the DRM could not be instantiated. */
    public final int reason;

    public UnsupportedDrmException(int reason, Exception cause) {
        super(cause);
        this.reason = reason;
    }
}
