// Stand-in for the media player library's adaptive track selection (upstream
// AdaptiveTrackSelection), named by the app only as the qualifier of its factory (a_3).
package c.d.b.a.v0;

public final class a_2 {

    private a_2() {
    }

    /**
     * Makes selections that adapt among a group's tracks, guided by the bandwidth meter; the
     * stand-in player plays no tracks, so it keeps nothing.
     */
    public static final class a_3 {

        public a_3(c.d.b.a.w0.q bandwidthMeter) {
        }
    }
}
