// Stand-in for the media player library's player interface (upstream Player) and its event
// listener (b_2). PlayerView drives a player through this type.
package c.d.b.a;

import c.d.b.a.t0.r0;

public interface a0 {

    /** Playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    int F();

    /** Whether playback proceeds when ready. */
    boolean O();

    /** Sets whether playback proceeds when ready (play / pause). */
    void a(boolean playWhenReady);

    /** Seeks in the current window to positionMs. */
    void a(long positionMs);

    /** Duration of the current window in ms, or -9223372036854775807 when unknown. */
    long G();

    /** Position in the current window in ms. */
    long b0();

    /** Adds a listener (adding the same one twice has no further effect). */
    void a(b_2 listener);

    void removeListener(b_2 listener);

    /** Events of a player, delivered on the thread that built it. */
    interface b_2 {

        /** The player started (true) or stopped (false) loading media data. */
        void a(boolean isLoading);

        /** playWhenReady or the playback state (1 idle, 2 buffering, 3 ready, 4 ended) changed. */
        void a(boolean playWhenReady, int playbackState);

        /** Playback failed. */
        void a(j error);

        /** The timeline changed (the stand-in player reports no timeline, so it never fires). */
        default void a(k0 timeline, Object manifest, int reason) {
        }

        /** The available track groups or the selected tracks changed. */
        void a(r0 trackGroups, c.d.b.a.v0.i trackSelections);

        /** The playback parameters changed (never: the stand-in player keeps them). */
        default void a(y playbackParameters) {
        }

        /** The position jumped: 0 on moving to the next window, 1 on a seek. */
        void b(int reason);

        /** The video size changed (the stand-in player renders no video, so it never fires). */
        default void onVideoSizeChanged() {
        }
    }
}
