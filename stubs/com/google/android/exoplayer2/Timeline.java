// Stand-in for ExoPlayer's timeline (Timeline). The app only declares it in its listener; the
// stand-in player reports no timeline changes.
package com.google.android.exoplayer2;

/**
 * Declares nothing in this stub, unlike ExoPlayer's Timeline, which has window and period
 * accessors.
 */
public abstract class Timeline {
}
