// Stand-in for ExoPlayer's DASH media source (DashMediaSource). The player opens its manifest
// through the manifest data-source factory.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.UriMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public class DashMediaSource extends UriMediaSource {

    /** handler and eventListener: the app passes its handler and null; no events are reported. */
    public DashMediaSource(Uri uri, DataSource.Factory manifestDataSourceFactory,
            DefaultDashChunkSource.Factory chunkSourceFactory, Handler handler,
            Object eventListener) {
        // The chunk source factory is dropped in this stub. ExoPlayer's DASH source loads media
        // segments through it.
        super(uri, manifestDataSourceFactory);
    }
}
