// Stand-in for the media player library's concatenating media source (upstream
// ConcatenatingMediaSource): plays its sources one after the other, one window each.
package c.d.b.a.t0;

import java.util.List;

public class u implements e0 {

    private final e0[] sources;

    public u(e0[] sources) {
        this.sources = sources.clone();
    }

    @Override
    public void addItems(List<UriMediaSource> out) {
        for (e0 source : sources) {
            source.addItems(out);
        }
    }
}
