// Stand-in for the media player library's "behind live window" source error (upstream
// BehindLiveWindowException); the app looks for it in an error's cause chain.
package c.d.b.a.t0;

import java.io.IOException;

public final class p extends IOException {
}
