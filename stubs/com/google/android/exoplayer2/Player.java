// Stand-in for ExoPlayer's player interface (Player) and its event listener (EventListener).
// PlayerView drives a player through this type.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    /** Playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    int getPlaybackState();

    /** Whether playback proceeds when ready. */
    boolean getPlayWhenReady();

    /** Sets whether playback proceeds when ready (play / pause). */
    void setPlayWhenReady(boolean playWhenReady);

    /** Seeks in the current window to positionMs. */
    void seekTo(long positionMs);

    /** Duration of the current window in ms, or -9223372036854775807 when unknown. */
    long getDuration();

    /** Position in the current window in ms. */
    long getCurrentPosition();

    /** Adds a listener (adding the same one twice has no further effect). */
    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    /** Events of a player, delivered on the thread that built it. */
    interface EventListener {

        /** The player started (true) or stopped (false) loading media data. */
        void onLoadingChanged(boolean isLoading);

        /** playWhenReady or the playback state (1 idle, 2 buffering, 3 ready, 4 ended) changed. */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        /** Playback failed. */
        void onPlayerError(ExoPlaybackException error);

        /** The timeline changed (the stand-in player reports no timeline, so it never fires). */
        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        /** The available track groups or the selected tracks changed. */
        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        /** The playback parameters changed (never: the stand-in player keeps them). */
        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        /** The position jumped: 0 on moving to the next window, 1 on a seek. */
        void onPositionDiscontinuity(int reason);

        /** The video size changed (the stand-in player renders no video, so it never fires). */
        default void onVideoSizeChanged() {
        }
    }
}
