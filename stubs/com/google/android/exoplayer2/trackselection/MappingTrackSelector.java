// Stand-in for ExoPlayer's mapping track selector (MappingTrackSelector) and its mapped track info
// (MappedTrackInfo): the renderers and the track groups mapped to each.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {

    /** Support for a track type: no renderer has tracks of it. */
    private static final int NO_TRACKS = 0;
    /** Support for a track type: at least one renderer has playable tracks of it. */
    private static final int PLAYABLE_TRACKS = 3;

    public static final class MappedTrackInfo {

        /** Number of renderers. */
        public final int length;
        private final int[] rendererTypes;
        private final TrackGroupArray[] rendererTrackGroups;

        MappedTrackInfo(int[] rendererTypes, TrackGroupArray[] rendererTrackGroups) {
            this.length = rendererTypes.length;
            this.rendererTypes = rendererTypes.clone();
            this.rendererTrackGroups = rendererTrackGroups.clone();
        }

        /** The track groups mapped to renderer rendererIndex. */
        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }

        /** How well tracks of trackType (2 video, 1 audio) are supported: NO_TRACKS or PLAYABLE_TRACKS. */
        public int getTypeSupport(int trackType) {
            // Any mapped track counts as playable in this stub, so 1 (unsupported tracks) and 2
            // (exceeds capabilities) never occur. ExoPlayer's version returns them from the
            // renderers' format support.
            for (int i = 0; i < length; i++) {
                if (rendererTypes[i] == trackType && rendererTrackGroups[i].length > 0) {
                    return PLAYABLE_TRACKS;
                }
            }
            return NO_TRACKS;
        }
    }
}
