// Stand-in for ExoPlayer's codec renderer (MediaCodecRenderer), named by the app only as the
// qualifier of its decoder-initialisation error (DecoderInitializationException).
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecRenderer {

    private MediaCodecRenderer() {
    }

    /** A decoder could not be set up for a format (never raised: the stand-in decodes nothing). */
    public static class DecoderInitializationException extends Exception {

        /** The format's mime type. */
        public String mimeType;
        /** Whether a secure decoder was needed. */
        public boolean secureDecoderRequired;
        /** The decoder that failed, or null when none was found. */
        public String decoderName;
    }
}
