// Stand-in for ExoPlayer's concatenating media source (ConcatenatingMediaSource): plays its sources
// one after the other, one window each.
package com.google.android.exoplayer2.source;

import java.util.List;

public class ConcatenatingMediaSource implements MediaSource {

    private final MediaSource[] sources;

    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources = sources.clone();
    }

    @Override
    public void addItems(List<UriMediaSource> out) {
        for (MediaSource source : sources) {
            source.addItems(out);
        }
    }
}
