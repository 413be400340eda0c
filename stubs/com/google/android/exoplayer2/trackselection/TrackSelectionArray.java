// Stand-in for ExoPlayer's track selection array (TrackSelectionArray): what each renderer plays,
// as chosen by the track selector.
package com.google.android.exoplayer2.trackselection;

import java.util.Arrays;

public final class TrackSelectionArray {

    private final String[] selections;

    TrackSelectionArray(String[] selections) {
        this.selections = selections.clone();
    }

    @Override
    public String toString() {
        return Arrays.toString(selections);
    }
}
