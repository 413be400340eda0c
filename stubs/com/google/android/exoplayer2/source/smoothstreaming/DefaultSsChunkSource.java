// Stand-in for ExoPlayer's SmoothStreaming chunk source (DefaultSsChunkSource) and its factory; the
// app only builds the factory over its data-source factory, which the player does not use (it opens
// the manifest through the media source's own factory).
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {

    private DefaultSsChunkSource() {
    }

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
