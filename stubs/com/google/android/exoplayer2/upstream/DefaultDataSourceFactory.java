// Stand-in for ExoPlayer's default data-source factory (DefaultDataSourceFactory): its data sources
// read file:// uris and plain paths from disk and hand every other scheme (http, https, ...) to a
// data source from the base factory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.io.IOException;

public class DefaultDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory baseFactory;

    /** transferListener may be null; nothing reads transfer events (see TransferListener). */
    public DefaultDataSourceFactory(Context context, TransferListener transferListener,
            DataSource.Factory baseFactory) {
        this.baseFactory = baseFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new SchemeDataSource();
    }

    /** Picks the data source for the uri's scheme at open. */
    private final class SchemeDataSource implements DataSource {

        private DataSource current;

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            String scheme = dataSpec.uri.getScheme();
            if (scheme == null || scheme.isEmpty() || "file".equals(scheme)) {
                current = new FileDataSource();
            } else {
                current = baseFactory.createDataSource();
            }
            return current.open(dataSpec);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            return current.read(buffer, offset, length);
        }

        @Override
        public void close() throws IOException {
            current.close();
        }
    }
}
