// Stand-in base for ExoPlayer's single-uri media sources (the app never names it): the uri and the
// data-source factory the player opens it with.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.List;

public abstract class UriMediaSource implements MediaSource {

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    protected UriMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** The uri to open: the media itself, or the manifest/playlist of a streaming source. */
    public Uri getUri() {
        return uri;
    }

    /** The factory whose data source opens getUri(). */
    public DataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }

    @Override
    public void addItems(List<UriMediaSource> out) {
        out.add(this);
    }
}
