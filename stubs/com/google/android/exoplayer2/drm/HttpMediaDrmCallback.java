// Stand-in for ExoPlayer's HTTP license callback (HttpMediaDrmCallback). The stand-in player
// requests no licenses, so it keeps neither the license server URL, the HTTP factory nor the
// key-request headers.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.upstream.HttpDataSource;

public final class HttpMediaDrmCallback {

    /**
     * The URL, the factory and any key-request headers are dropped in this stub. ExoPlayer's
     * callback keeps them for its license requests.
     */
    public HttpMediaDrmCallback(String licenseUrl, HttpDataSource.Factory dataSourceFactory) {
    }

    /** Sets a header sent with every key request. */
    public void setKeyRequestProperty(String name, String value) {
    }
}
