// Stand-in base for the media player library's single-uri media sources (the app never names it):
// the uri and the data-source factory the player opens it with.
package c.d.b.a.t0;

import android.net.Uri;

import java.util.List;

public abstract class UriMediaSource implements e0 {

    private final Uri uri;
    private final c.d.b.a.w0.l.a_2 dataSourceFactory;

    protected UriMediaSource(Uri uri, c.d.b.a.w0.l.a_2 dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** The uri to open: the media itself, or the manifest/playlist of a streaming source. */
    public Uri getUri() {
        return uri;
    }

    /** The factory whose data source opens getUri(). */
    public c.d.b.a.w0.l.a_2 getDataSourceFactory() {
        return dataSourceFactory;
    }

    @Override
    public void addItems(List<UriMediaSource> out) {
        out.add(this);
    }
}
