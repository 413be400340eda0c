// Stand-in for ExoPlayer's SmoothStreaming media source (SsMediaSource). The player opens its
// manifest through the manifest data-source factory.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.UriMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public class SsMediaSource extends UriMediaSource {

    /** handler and eventListener: the app passes its handler and null; no events are reported. */
    public SsMediaSource(Uri uri, DataSource.Factory manifestDataSourceFactory,
            DefaultSsChunkSource.Factory chunkSourceFactory, Handler handler,
            Object eventListener) {
        // The chunk source factory is dropped in this stub. ExoPlayer's SmoothStreaming source
        // loads media chunks through it.
        super(uri, manifestDataSourceFactory);
    }
}
