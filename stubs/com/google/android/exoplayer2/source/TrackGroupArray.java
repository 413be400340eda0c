// Stand-in for ExoPlayer's track group array (TrackGroupArray).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    private final TrackGroup[] groups;

    /** Number of groups. */
    public final int length;

    public TrackGroupArray(TrackGroup... groups) {
        this.groups = groups.clone();
        this.length = groups.length;
    }

    public TrackGroup get(int index) {
        return groups[index];
    }
}
