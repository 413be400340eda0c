// Stand-in for the media player library's media source (upstream MediaSource): what the player
// prepares. Each source lists the single-uri items it plays, in order.
package c.d.b.a.t0;

import java.util.List;

public interface e0 {

    /** Appends the items this source plays (itself, or a concatenation's children) to out. */
    void addItems(List<UriMediaSource> out);
}
