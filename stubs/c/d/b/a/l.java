// Stand-in for the media player library's player factory (upstream ExoPlayerFactory).
package c.d.b.a;

public final class l {

    private l() {
    }

    /** A new player with renderersFactory's renderers and trackSelector choosing their tracks. */
    public static j0 a(i renderersFactory, c.d.b.a.v0.c_2 trackSelector) {
        return new j0(renderersFactory, trackSelector);
    }
}
