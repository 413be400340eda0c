// Stand-in for ExoPlayer's playback control view (PlayerControlView), named by the app only as the
// qualifier of its controller visibility listener (VisibilityListener): PlayerView calls it when
// its controller shows or hides.
package com.google.android.exoplayer2.ui;

public final class PlayerControlView {

    private PlayerControlView() {
    }

    public interface VisibilityListener {

        /** visibility is View.VISIBLE or View.GONE. */
        void onVisibilityChange(int visibility);
    }
}
