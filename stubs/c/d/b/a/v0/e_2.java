// Stand-in for the media player library's mapping track selector (upstream MappingTrackSelector)
// and its mapped track info (a_2): the renderers and the track groups mapped to each.
package c.d.b.a.v0;

import c.d.b.a.t0.r0;

public abstract class e_2 {

    /** Support for a track type: no renderer has tracks of it. */
    private static final int NO_TRACKS = 0;
    /** Support for a track type: at least one renderer has playable tracks of it. */
    private static final int PLAYABLE_TRACKS = 3;

    public static final class a_2 {

        /** Number of renderers. */
        public final int a;
        private final int[] rendererTypes;
        private final r0[] rendererTrackGroups;

        a_2(int[] rendererTypes, r0[] rendererTrackGroups) {
            this.a = rendererTypes.length;
            this.rendererTypes = rendererTypes.clone();
            this.rendererTrackGroups = rendererTrackGroups.clone();
        }

        /** The track groups mapped to renderer rendererIndex. */
        public r0 c(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }

        /** How well tracks of trackType (2 video, 1 audio) are supported: NO_TRACKS or PLAYABLE_TRACKS. */
        public int d(int trackType) {
            for (int i = 0; i < a; i++) {
                if (rendererTypes[i] == trackType && rendererTrackGroups[i].c > 0) {
                    return PLAYABLE_TRACKS;
                }
            }
            return NO_TRACKS;
        }
    }
}
