// Stand-in for ExoPlayer's codec utility (MediaCodecUtil), named by the app only as the qualifier
// of its decoder-query error (DecoderQueryException).
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {

    private MediaCodecUtil() {
    }

    /** Querying the device's decoders failed (never raised: the stand-in queries none). */
    public static class DecoderQueryException extends Exception {
    }
}
