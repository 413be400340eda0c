// Stand-in for the media player library's DASH chunk source (upstream DefaultDashChunkSource) and
// its factory; the app only builds the factory over its data-source factory, which the player
// does not use (it opens the manifest through the media source's own factory).
package c.d.b.a.t0.v0;

public final class i {

    private i() {
    }

    public static final class a_2 {

        public a_2(c.d.b.a.w0.l.a_2 dataSourceFactory) {
        }
    }
}
