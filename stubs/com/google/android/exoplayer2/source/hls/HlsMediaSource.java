// Stand-in for ExoPlayer's HLS media source (HlsMediaSource). The player opens its playlist through
// the data-source factory.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.UriMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public class HlsMediaSource extends UriMediaSource {

    /** handler and eventListener: the app passes its handler and null; no events are reported. */
    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler handler,
            Object eventListener) {
        super(uri, dataSourceFactory);
    }
}
