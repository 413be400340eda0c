// Stand-in for the media player library's default track selector (upstream DefaultTrackSelector).
// It keeps the mapped track info the player reports, and per renderer whether it is disabled and
// which track (group and tracks) overrides the automatic choice; a change tells the player.
package c.d.b.a.v0;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import c.d.b.a.t0.TrackGroup;
import c.d.b.a.t0.r0;

public class c_2 extends e_2 {

    /** A fixed choice for one renderer: tracks of one group of a given track group array. */
    public static final class SelectionOverride {

        public final r0 trackGroups;
        public final int groupIndex;
        public final int[] tracks;

        SelectionOverride(r0 trackGroups, int groupIndex, int[] tracks) {
            this.trackGroups = trackGroups;
            this.groupIndex = groupIndex;
            this.tracks = tracks.clone();
        }
    }

    private final SparseBooleanArray disabledRenderers = new SparseBooleanArray();
    private final SparseArray<SelectionOverride> overrides = new SparseArray<>();
    private e_2.a_2 mappedTrackInfo;
    private Runnable invalidationListener;

    public c_2(c.d.b.a.v0.a_2.a_3 adaptiveFactory) {
    }

    /** The current mapped track info, or null while no tracks are known. */
    public e_2.a_2 c() {
        return mappedTrackInfo;
    }

    // Player side.

    /** Called by the player it is built into; the listener runs when a selection setting changes. */
    public void init(Runnable invalidationListener) {
        this.invalidationListener = invalidationListener;
    }

    /** Takes the renderers' types and track groups once known (null clears them). */
    public void setTrackInfo(int[] rendererTypes, r0[] rendererTrackGroups) {
        mappedTrackInfo = rendererTypes == null ? null : new e_2.a_2(rendererTypes, rendererTrackGroups);
    }

    /** What each renderer plays under the current settings. */
    public i getSelections() {
        String[] selected = new String[mappedTrackInfo.a];
        for (int renderer = 0; renderer < mappedTrackInfo.a; renderer++) {
            r0 groups = mappedTrackInfo.c(renderer);
            if (disabledRenderers.get(renderer) || groups.c == 0) {
                continue;
            }
            SelectionOverride override = getSelectionOverride(renderer, groups);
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
        return new i(selected);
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
    public SelectionOverride getSelectionOverride(int rendererIndex, r0 trackGroups) {
        SelectionOverride override = overrides.get(rendererIndex);
        return override != null && override.trackGroups == trackGroups ? override : null;
    }

    /** Fixes rendererIndex to tracks of group groupIndex (adaptiveFactory: for several tracks). */
    public void setSelectionOverride(int rendererIndex, r0 trackGroups, int groupIndex, int[] tracks,
            c.d.b.a.v0.a_2.a_3 adaptiveFactory) {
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
