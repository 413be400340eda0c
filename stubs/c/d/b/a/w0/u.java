// Stand-in for the media player library's HTTP data-source factory (upstream
// DefaultHttpDataSourceFactory): data sources over HttpURLConnection that send this user agent
// and the factory's request properties.
package c.d.b.a.w0;

public class u extends y.a_2 implements y.b_2 {

    private final String userAgent;

    /** transferListener may be null; nothing reads transfer events (see g0). */
    public u(String userAgent, g0 transferListener) {
        this.userAgent = userAgent;
    }

    @Override
    protected y createDataSource(y.f defaultRequestProperties) {
        return new HttpUrlDataSource(userAgent, defaultRequestProperties);
    }
}
