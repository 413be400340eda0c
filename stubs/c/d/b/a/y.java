// Stand-in for the media player library's playback parameters (upstream PlaybackParameters). The
// app only declares it in its listener; the stand-in player plays at normal speed and never changes
// them.
package c.d.b.a;

public final class y {

    private y() {
    }
}
