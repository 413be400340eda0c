// Stand-in for the media player library's SmoothStreaming media source (upstream SsMediaSource).
// The player opens its manifest through the manifest data-source factory.
package c.d.b.a.t0.x0;

import android.net.Uri;
import android.os.Handler;

import c.d.b.a.t0.UriMediaSource;

public class e_2 extends UriMediaSource {

    /** handler and eventListener: the app passes its handler and null; no events are reported. */
    public e_2(Uri uri, c.d.b.a.w0.l.a_2 manifestDataSourceFactory, b_2.a_2 chunkSourceFactory,
            Handler handler, Object eventListener) {
        super(uri, manifestDataSourceFactory);
    }
}
