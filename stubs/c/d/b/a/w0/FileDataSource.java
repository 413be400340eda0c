// Stand-in for the media player library's file data source (upstream FileDataSource; the app never
// names it): reads a local file given as a file:// uri or a plain path.
package c.d.b.a.w0;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FileDataSource implements l {

    private RandomAccessFile file;
    private Uri uri;

    @Override
    public void a(g0 transferListener) {
        // Transfer events are not reported (see g0).
    }

    @Override
    public long a(o dataSpec) throws IOException {
        uri = dataSpec.a;
        String path = dataSpec.a.getPath();
        if (path == null) {
            throw new IOException("No file path in " + dataSpec.a);
        }
        file = new RandomAccessFile(path, "r");
        return file.length();
    }

    @Override
    public int a(byte[] buffer, int offset, int length) throws IOException {
        if (file == null) {
            throw new IOException("Not open: " + uri);
        }
        if (length == 0) {
            return 0;
        }
        return file.read(buffer, offset, length);
    }

    @Override
    public Uri o() {
        return file == null ? null : uri;
    }

    @Override
    public Map<String, List<String>> p() {
        return Collections.emptyMap();
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            try {
                file.close();
            } finally {
                file = null;
            }
        }
    }
}
