// Stand-in for ExoPlayer's adaptive track selection (AdaptiveTrackSelection), named by the app only
// as the qualifier of its factory (Factory).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    /**
     * Makes selections that adapt among a group's tracks, guided by the bandwidth meter; the
     * stand-in player plays no tracks, so it keeps nothing.
     */
    public static final class Factory {

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
