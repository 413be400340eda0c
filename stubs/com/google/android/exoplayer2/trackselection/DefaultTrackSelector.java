// Stand-in for ExoPlayer's default track selector (DefaultTrackSelector). It keeps the mapped track
// info the player reports, and per renderer whether it is disabled and which track (group and
// tracks) overrides the automatic choice; a change tells the player.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

public class DefaultTrackSelector extends MappingTrackSelector {

    /** A fixed choice for one renderer: tracks of one group of a given track group array. */
    public static final class SelectionOverride {

        public final TrackGroupArray trackGroups;
        public final int groupIndex;
        public final int[] tracks;

        SelectionOverride(TrackGroupArray trackGroups, int groupIndex, int[] tracks) {
            this.trackGroups = trackGroups;
            this.groupIndex = groupIndex;
            this.tracks = tracks.clone();
        }
    }

    private final SparseBooleanArray disabledRenderers = new SparseBooleanArray();
    private final SparseArray<SelectionOverride> overrides = new SparseArray<>();
    private MappedTrackInfo mappedTrackInfo;
    private Runnable invalidationListener;

    /**
     * adaptiveFactory is ignored in this stub. ExoPlayer's selector uses it to build adaptive
     * selections.
     */
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveFactory) {
    }

    /** The current mapped track info, or null while no tracks are known. */
    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return mappedTrackInfo;
    }

    // Player side.

    /** Called by the player it is built into; the listener runs when a selection setting changes. */
    public void init(Runnable invalidationListener) {
        this.invalidationListener = invalidationListener;
    }

    /** Takes the renderers' types and track groups once known (null clears them). */
    public void setTrackInfo(int[] rendererTypes, TrackGroupArray[] rendererTrackGroups) {
        mappedTrackInfo = rendererTypes == null
                ? null : new MappedTrackInfo(rendererTypes, rendererTrackGroups);
    }

    /** What each renderer plays under the current settings. */
    public TrackSelectionArray getSelections() {
        String[] selected = new String[mappedTrackInfo.length];
        for (int renderer = 0; renderer < mappedTrackInfo.length; renderer++) {
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(renderer);
            if (disabledRenderers.get(renderer) || groups.length == 0) {
                continue;
            }
            SelectionOverride override = getSelectionOverride(renderer, groups);
            // With no override, this stub always takes group 0, track 0. ExoPlayer's selector
            // picks tracks by format support and its parameters.
            int groupIndex = override != null ? override.groupIndex : 0;
            int[] tracks = override != null ? override.tracks : new int[] {0};
            TrackGroup group = groups.get(groupIndex);
            StringBuilder label = new StringBuilder();
            for (int track : tracks) {
                if (label.length() > 0) label.append('|');
                label.append(group.getLabel(track));
            }
            selected[renderer] = label.toString();
        }
        return new TrackSelectionArray(selected);
    }

    // Settings (used by the track selection dialog).

    public boolean getRendererDisabled(int rendererIndex) {
        return disabledRenderers.get(rendererIndex);
    }

    public void setRendererDisabled(int rendererIndex, boolean disabled) {
        if (disabledRenderers.get(rendererIndex) == disabled) {
            return;
        }
        disabledRenderers.put(rendererIndex, disabled);
        invalidate();
    }

    /** The override for rendererIndex when it was made for trackGroups, else null. */
    public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray trackGroups) {
        SelectionOverride override = overrides.get(rendererIndex);
        return override != null && override.trackGroups == trackGroups ? override : null;
    }

    /** Fixes rendererIndex to tracks of group groupIndex (adaptiveFactory: for several tracks). */
    public void setSelectionOverride(int rendererIndex, TrackGroupArray trackGroups, int groupIndex,
            int[] tracks, AdaptiveTrackSelection.Factory adaptiveFactory) {
        // Keeps one override per renderer and drops any made for another track group array, and
        // adaptiveFactory is ignored. ExoPlayer's selector keeps an override per renderer and
        // track group array.
        overrides.put(rendererIndex, new SelectionOverride(trackGroups, groupIndex, tracks));
        invalidate();
    }

    /** Returns rendererIndex to the automatic choice. */
    public void clearSelectionOverrides(int rendererIndex) {
        if (overrides.get(rendererIndex) == null) {
            return;
        }
        overrides.remove(rendererIndex);
        invalidate();
    }

    private void invalidate() {
        if (invalidationListener != null) {
            invalidationListener.run();
        }
    }
}
