// Stand-in for the media player library's default data-source factory (upstream
// DefaultDataSourceFactory): its data sources read file:// uris and plain paths from disk and
// hand every other scheme (http, https, ...) to a data source from the base factory.
package c.d.b.a.w0;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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
        public void a(g0 transferListener) {
            // Transfer events are not reported (see g0).
        }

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
            if (current == null) {
                throw new IOException("Not open");
            }
            return current.a(buffer, offset, length);
        }

        @Override
        public Uri o() {
            return current == null ? null : current.o();
        }

        @Override
        public Map<String, List<String>> p() {
            return current == null ? Collections.<String, List<String>>emptyMap() : current.p();
        }

        @Override
        public void close() throws IOException {
            if (current != null) {
                try {
                    current.close();
                } finally {
                    current = null;
                }
            }
        }
    }
}
