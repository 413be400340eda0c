// Stand-in for ExoPlayer's track group (TrackGroup): tracks of one kind that can replace each
// other, each described by a label.
package com.google.android.exoplayer2.source;

public final class TrackGroup {

    private final String[] labels;

    /** Number of tracks. */
    public final int length;

    /**
     * Tracks are plain labels in this stub, whereas ExoPlayer's group holds Format objects read
     * with getFormat.
     */
    public TrackGroup(String... labels) {
        this.labels = labels.clone();
        this.length = labels.length;
    }

    /** A readable description of track index (e.g. "720p" or "Audio"). */
    public String getLabel(int index) {
        return labels[index];
    }
}
