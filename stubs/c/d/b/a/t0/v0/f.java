// Stand-in for the media player library's DASH media source (upstream DashMediaSource). The player
// opens its manifest through the manifest data-source factory.
package c.d.b.a.t0.v0;

import android.net.Uri;
import android.os.Handler;

import c.d.b.a.t0.UriMediaSource;

public class f extends UriMediaSource {

    /** handler and eventListener: the app passes its handler and null; no events are reported. */
    public f(Uri uri, c.d.b.a.w0.l.a_2 manifestDataSourceFactory, i.a_2 chunkSourceFactory,
            Handler handler, Object eventListener) {
        super(uri, manifestDataSourceFactory);
    }
}
