// Stand-in for ExoPlayer's HTTP data-source factory (DefaultHttpDataSourceFactory): data sources
// over HttpURLConnection that send this user agent and the factory's request properties.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory extends HttpDataSource.BaseFactory
        implements HttpDataSource.Factory {

    private final String userAgent;

    /** transferListener may be null; nothing reads transfer events (see TransferListener). */
    public DefaultHttpDataSourceFactory(String userAgent, TransferListener transferListener) {
        this.userAgent = userAgent;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(
            HttpDataSource.RequestProperties defaultRequestProperties) {
        return new DefaultHttpDataSource(userAgent, defaultRequestProperties);
    }
}
