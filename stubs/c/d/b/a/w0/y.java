// Stand-in for the media player library's HTTP data source (upstream HttpDataSource), its base
// factory (a_2, holding default request properties), its factory type (b_2) and the request
// properties (f).
package c.d.b.a.w0;

import java.util.LinkedHashMap;
import java.util.Map;

public interface y extends l {

    /** Factory whose data sources send the request properties set through b(). */
    abstract class a_2 implements b_2 {

        private final f defaultRequestProperties = new f();

        /** The request properties every data source made by this factory sends. */
        public f b() {
            return defaultRequestProperties;
        }

        @Override
        public final y a() {
            return createDataSource(defaultRequestProperties);
        }

        protected abstract y createDataSource(f defaultRequestProperties);
    }

    /** Makes HTTP data sources. */
    interface b_2 extends l.a_2 {
        @Override
        y a();
    }

    /** Request headers, by name. */
    final class f {

        private final Map<String, String> properties = new LinkedHashMap<>();

        /** Sets (or replaces) the header name to value. */
        public synchronized void a(String name, String value) {
            properties.put(name, value);
        }

        /** A copy of the current headers. */
        public synchronized Map<String, String> snapshot() {
            return new LinkedHashMap<>(properties);
        }
    }
}
