// Stand-in for the media player library's controller visibility listener (upstream
// PlayerControlView.VisibilityListener): PlayerView calls it when its controller shows or hides.
package com.google.android.exoplayer2.ui;

public interface e_2 {

    /** visibility is View.VISIBLE or View.GONE. */
    void d(int visibility);
}
