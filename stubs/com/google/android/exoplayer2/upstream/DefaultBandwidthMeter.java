// Stand-in for ExoPlayer's bandwidth meter (DefaultBandwidthMeter). The app creates one and hands
// it to the data-source factories (as TransferListener) and to the adaptive track-selection
// factory; it never asks it for an estimate.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements TransferListener {
}
