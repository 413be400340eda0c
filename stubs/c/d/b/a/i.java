// Stand-in for the media player library's default renderers factory (upstream
// DefaultRenderersFactory). The stand-in player renders nothing; it only takes from here the
// renderers it reports: one video (type 2) and one audio (type 1).
package c.d.b.a;

import android.content.Context;

public class i {

    /** drmSessionManager may be null; extensionRendererMode 0 off, 1 on, 2 prefer. */
    public i(Context context, c.d.b.a.o0.n<?> drmSessionManager, int extensionRendererMode) {
    }

    /** The track type each renderer plays, by renderer index. */
    int[] rendererTypes() {
        return new int[] {2, 1};
    }
}
