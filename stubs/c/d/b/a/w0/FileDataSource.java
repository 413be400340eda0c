// Stand-in for the media player library's file data source (upstream FileDataSource; the app never
// names it): reads a local file given as a file:// uri or a plain path.
package c.d.b.a.w0;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataSource implements l {

    private RandomAccessFile file;

    @Override
    public long a(o dataSpec) throws IOException {
        String path = dataSpec.a.getPath();
        if (path == null) {
            throw new IOException("No file path in " + dataSpec.a);
        }
        file = new RandomAccessFile(path, "r");
        return file.length();
    }

    @Override
    public int a(byte[] buffer, int offset, int length) throws IOException {
        return file.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
        }
    }
}
