/*
 * Builds a single-choice AlertDialog for one renderer of an ExoPlayer DefaultTrackSelector. show
 * keeps three parallel lists: the labels, and for each track entry its group index and its track
 * indices. It then pre-checks the entry that matches the selector's current state. The click
 * handler maps the tapped position back into those lists to disable the renderer, clear its
 * overrides or set an override. The adaptive factory is used only for choices that cover more than
 * one track.
 */
package player.video.videoplayer.track;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * Lets the user choose the track a renderer plays: "Disabled", "Auto" (the selector's own choice),
 * every single track of the renderer's groups, and for a group of several tracks an adaptive
 * choice among them. The choice goes to the track selector as soon as it is tapped.
 */
public class TrackSelectionDialog {
    private final DefaultTrackSelector trackSelector;
    private final AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory;

    public TrackSelectionDialog(DefaultTrackSelector trackSelector,
            AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.trackSelector = trackSelector;
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public void show(Activity activity, String title,
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo, final int rendererIndex) {
        final TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
        final List<String> labels = new ArrayList<>();
        // Per entry after "Disabled" and "Auto": the group index and the tracks it selects.
        final List<Integer> choiceGroups = new ArrayList<>();
        final List<int[]> choiceTracks = new ArrayList<>();
        labels.add("Disabled");
        labels.add("Auto");
        for (int g = 0; g < trackGroups.length; g++) {
            TrackGroup group = trackGroups.get(g);
            // Group numbers appear only when the renderer has more than one group: the second of
            // two groups gets the prefix "2: ", while a lone group gets none.
            String prefix = trackGroups.length > 1 ? (g + 1) + ": " : "";
            // Only a group of two or more tracks gets an "Adaptive" entry. It sits before that
            // group's single-track entries and selects the indices 0..length-1.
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

        // Defaults to "Auto" at position 1. Choice entry i appears at dialog position i + 2
        // because the two fixed entries come first.
        int checked = 1;
        if (trackSelector.getRendererDisabled(rendererIndex)) {
            checked = 0;
        } else {
            DefaultTrackSelector.SelectionOverride override =
                    trackSelector.getSelectionOverride(rendererIndex, trackGroups);
            if (override != null) {
                for (int i = 0; i < choiceGroups.size(); i++) {
                    // An override matches an entry only when the group is the same and the track
                    // array is equal in content and order. For example, group 1 with tracks {0}
                    // matches the group-1 entry whose tracks are {0}. If nothing matches, Auto
                    // stays checked.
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
                        // Position 0 disables the renderer and leaves its overrides as they are.
                        if (which == 0) {
                            trackSelector.setRendererDisabled(rendererIndex, true);
                        } else {
                            // Every other choice re-enables the renderer first, so picking a track
                            // after "Disabled" takes effect.
                            trackSelector.setRendererDisabled(rendererIndex, false);
                            if (which == 1) {
                                trackSelector.clearSelectionOverrides(rendererIndex);
                            } else {
                                // Subtracting 2 removes the offset of the two fixed entries.
                                // Tapping position 2 picks choice 0, which is the first group's
                                // Adaptive entry when that group has several tracks.
                                int[] tracks = choiceTracks.get(which - 2);
                                trackSelector.setSelectionOverride(rendererIndex, trackGroups,
                                        choiceGroups.get(which - 2), tracks,
                                        tracks.length > 1 ? adaptiveTrackSelectionFactory : null);
                            }
                        }
                        // The dialog closes on every tap, so a choice is applied with no confirm
                        // step; Cancel closes it without any change.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
