// Stand-in for ExoPlayer's data source (DataSource) and its factory. The player opens a source,
// reads from it and closes it; the app implements both types for RTMP. The player never adds a
// transfer listener nor asks for the uri or headers: those are defaults here, which the app's RTMP
// source overrides.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface DataSource {

    /** Adds a transfer listener. */
    default void addTransferListener(TransferListener transferListener) {
    }

    /** Opens the resource; returns its length in bytes, or -1 when the length is unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes into buffer at offset; returns the count, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /** The opened uri (after redirects), or null when not open. */
    default Uri getUri() {
        return null;
    }

    /** The response headers of the opened resource (may be empty or null). */
    default Map<String, List<String>> getResponseHeaders() {
        return null;
    }

    void close() throws IOException;

    /** Makes data sources. */
    interface Factory {
        DataSource createDataSource();
    }
}
