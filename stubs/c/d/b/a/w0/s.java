// Stand-in for the media player library's default data-source factory (upstream
// DefaultDataSourceFactory): its data sources read file:// uris and plain paths from disk and
// hand every other scheme (http, https, ...) to a data source from the base factory.
package c.d.b.a.w0;

import android.content.Context;

import java.io.IOException;

public class s implements l.a_2 {

    private final l.a_2 baseFactory;

    /** transferListener may be null; nothing reads transfer events (see g0). */
    public s(Context context, g0 transferListener, l.a_2 baseFactory) {
        this.baseFactory = baseFactory;
    }

    @Override
    public l a() {
        return new SchemeDataSource();
    }

    /** Picks the data source for the uri's scheme at open. */
    private final class SchemeDataSource implements l {

        private l current;

        @Override
        public long a(o dataSpec) throws IOException {
            String scheme = dataSpec.a.getScheme();
            if (scheme == null || scheme.isEmpty() || "file".equals(scheme)) {
                current = new FileDataSource();
            } else {
                current = baseFactory.a();
            }
            return current.a(dataSpec);
        }

        @Override
        public int a(byte[] buffer, int offset, int length) throws IOException {
            return current.a(buffer, offset, length);
        }

        @Override
        public void close() throws IOException {
            current.close();
        }
    }
}
