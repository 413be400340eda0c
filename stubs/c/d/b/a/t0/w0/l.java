// Stand-in for the media player library's HLS media source (upstream HlsMediaSource). The player
// opens its playlist through the data-source factory.
package c.d.b.a.t0.w0;

import android.net.Uri;
import android.os.Handler;

import c.d.b.a.t0.UriMediaSource;

public class l extends UriMediaSource {

    /** handler and eventListener: the app passes its handler and null; no events are reported. */
    public l(Uri uri, c.d.b.a.w0.l.a_2 dataSourceFactory, Handler handler, Object eventListener) {
        super(uri, dataSourceFactory);
    }
}
