// Stand-in for the media player library's SmoothStreaming chunk source (upstream
// DefaultSsChunkSource) and its factory; the app only builds the factory over its data-source
// factory, which the player does not use (it opens the manifest through the media source's own
// factory).
package c.d.b.a.t0.x0;

public final class b_2 {

    private b_2() {
    }

    public static final class a_2 {

        public a_2(c.d.b.a.w0.l.a_2 dataSourceFactory) {
        }
    }
}
