// Stand-in for the Mobile Ads video options (com.google.android.gms.ads.VideoOptions) and builder:
// whether ad videos start muted.
package com.google.android.gms.ads;

public class VideoOptions {
    private final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class Builder {
        private boolean startMuted = true;

        /** setStartMuted */
        public Builder a(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        /** build */
        public VideoOptions a() {
            return new VideoOptions(startMuted);
        }
    }
}
