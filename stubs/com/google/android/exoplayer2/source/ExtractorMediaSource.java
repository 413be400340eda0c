// Stand-in for ExoPlayer's progressive media source (ExtractorMediaSource).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public class ExtractorMediaSource extends UriMediaSource {

    /** handler and eventListener: the app passes its handler and null; no events are reported. */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, Handler handler, Object eventListener) {
        // The extractors factory, handler and listener are dropped in this stub. ExoPlayer's
        // source parses the container with the extractors factory.
        super(uri, dataSourceFactory);
    }
}
