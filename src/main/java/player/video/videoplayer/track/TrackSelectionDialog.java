package player.video.videoplayer.track;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import c.d.b.a.t0.TrackGroup;
import c.d.b.a.t0.r0;
import c.d.b.a.v0.a_2;
import c.d.b.a.v0.c_2;
import c.d.b.a.v0.e_2;

/**
 * Lets the user choose the track a renderer plays: "Disabled", "Auto" (the selector's own choice),
 * every single track of the renderer's groups, and for a group of several tracks an adaptive
 * choice among them. The choice goes to the track selector as soon as it is tapped.
 */
public class TrackSelectionDialog {
    private final c_2 trackSelector;
    private final a_2.a_3 adaptiveTrackSelectionFactory;

    public TrackSelectionDialog(c_2 trackSelector, a_2.a_3 adaptiveTrackSelectionFactory) {
        this.trackSelector = trackSelector;
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public void show(Activity activity, String title, e_2.a_2 mappedTrackInfo, final int rendererIndex) {
        final r0 trackGroups = mappedTrackInfo.c(rendererIndex);
        final List<String> labels = new ArrayList<>();
        // Per entry after "Disabled" and "Auto": the group index and the tracks it selects.
        final List<Integer> choiceGroups = new ArrayList<>();
        final List<int[]> choiceTracks = new ArrayList<>();
        labels.add("Disabled");
        labels.add("Auto");
        for (int g = 0; g < trackGroups.c; g++) {
            TrackGroup group = trackGroups.get(g);
            String prefix = trackGroups.c > 1 ? (g + 1) + ": " : "";
            if (group.length > 1) {
                int[] all = new int[group.length];
                for (int t = 0; t < group.length; t++) {
                    all[t] = t;
                }
                labels.add(prefix + "Adaptive");
                choiceGroups.add(g);
                choiceTracks.add(all);
            }
            for (int t = 0; t < group.length; t++) {
                labels.add(prefix + group.getLabel(t));
                choiceGroups.add(g);
                choiceTracks.add(new int[] {t});
            }
        }

        int checked = 1;
        if (trackSelector.getRendererDisabled(rendererIndex)) {
            checked = 0;
        } else {
            c_2.SelectionOverride override = trackSelector.getSelectionOverride(rendererIndex, trackGroups);
            if (override != null) {
                for (int i = 0; i < choiceGroups.size(); i++) {
                    if (choiceGroups.get(i) == override.groupIndex
                            && Arrays.equals(choiceTracks.get(i), override.tracks)) {
                        checked = i + 2;
                    }
                }
            }
        }

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(labels.toArray(new String[0]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            trackSelector.setRendererDisabled(rendererIndex, true);
                        } else {
                            trackSelector.setRendererDisabled(rendererIndex, false);
                            if (which == 1) {
                                trackSelector.clearSelectionOverrides(rendererIndex);
                            } else {
                                int[] tracks = choiceTracks.get(which - 2);
                                trackSelector.setSelectionOverride(rendererIndex, trackGroups,
                                        choiceGroups.get(which - 2), tracks,
                                        tracks.length > 1 ? adaptiveTrackSelectionFactory : null);
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
