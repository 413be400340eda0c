// Stand-in for ExoPlayer's playback parameters (PlaybackParameters). The app only declares it in
// its listener; the stand-in player plays at normal speed and never changes them.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    private PlaybackParameters() {
    }
}
