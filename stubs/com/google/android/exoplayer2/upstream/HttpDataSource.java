// Stand-in for ExoPlayer's HTTP data source (HttpDataSource), its base factory (BaseFactory,
// holding default request properties), its factory type (Factory) and the request properties
// (RequestProperties).
package com.google.android.exoplayer2.upstream;

import java.util.LinkedHashMap;
import java.util.Map;

public interface HttpDataSource extends DataSource {

    /**
     * Factory whose data sources send the request properties set through
     * getDefaultRequestProperties().
     */
    abstract class BaseFactory implements Factory {

        private final RequestProperties defaultRequestProperties = new RequestProperties();

        /** The request properties every data source made by this factory sends. */
        public RequestProperties getDefaultRequestProperties() {
            return defaultRequestProperties;
        }

        @Override
        public final HttpDataSource createDataSource() {
            return createDataSourceInternal(defaultRequestProperties);
        }

        protected abstract HttpDataSource createDataSourceInternal(
                RequestProperties defaultRequestProperties);
    }

    /** Makes HTTP data sources. */
    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();
    }

    /** Request headers, by name. */
    final class RequestProperties {

        private final Map<String, String> properties = new LinkedHashMap<>();

        /** Sets (or replaces) the header name to value. */
        public synchronized void set(String name, String value) {
            properties.put(name, value);
        }

        /** A copy of the current headers. */
        public synchronized Map<String, String> getSnapshot() {
            return new LinkedHashMap<>(properties);
        }
    }
}
