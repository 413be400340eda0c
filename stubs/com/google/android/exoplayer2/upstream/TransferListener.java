// Stand-in for ExoPlayer's transfer listener (TransferListener). The app only passes its bandwidth
// meter (DefaultBandwidthMeter) through this type to the data-source factories and ignores it in
// its own RTMP source; nothing in the app reads transfer events, so it declares none.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
