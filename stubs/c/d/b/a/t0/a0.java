// Stand-in for the media player library's progressive media source (upstream ExtractorMediaSource).
package c.d.b.a.t0;

import android.net.Uri;
import android.os.Handler;

public class a0 extends UriMediaSource {

    /** handler and eventListener: the app passes its handler and null; no events are reported. */
    public a0(Uri uri, c.d.b.a.w0.l.a_2 dataSourceFactory, c.d.b.a.p0.e_2 extractorsFactory,
            Handler handler, Object eventListener) {
        super(uri, dataSourceFactory);
    }
}
