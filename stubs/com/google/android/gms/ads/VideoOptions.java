// Stand-in for the Mobile Ads video options (com.google.android.gms.ads.VideoOptions) and builder:
// whether ad videos start muted, which nothing reads since no ad is ever shown.
package com.google.android.gms.ads;

public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
