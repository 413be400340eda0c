// Stand-in for ExoPlayer's media source (MediaSource): what the player prepares. Each source lists
// the single-uri items it plays, in order.
package com.google.android.exoplayer2.source;

import java.util.List;

/**
 * addItems exists only in this stub. ExoPlayer's sources are prepared by the player through
 * prepareSource.
 */
public interface MediaSource {

    /** Appends the items this source plays (itself, or a concatenation's children) to out. */
    void addItems(List<UriMediaSource> out);
}
