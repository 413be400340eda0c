// Stand-in for ExoPlayer's file data source (FileDataSource; the app never names it): reads a local
// file given as a file:// uri or a plain path.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataSource implements DataSource {

    private RandomAccessFile file;

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String path = dataSpec.uri.getPath();
        if (path == null) {
            throw new IOException("No file path in " + dataSpec.uri);
        }
        file = new RandomAccessFile(path, "r");
        return file.length();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return file.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
        }
    }
}
