/*
 * Saves, reads and clears resume points of a VideoPlaylist through PlaybackPositions, which keeps
 * them in a static field. Saving and reading depend on the resume setting in SettingsStore, while
 * clearing does not. The @After step resets both the settings cache and the static positions,
 * because both would otherwise carry over into other tests.
 */
package player.video.videoplayer.scan;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player.video.videoplayer.model.VideoItem;
import player.video.videoplayer.model.VideoPlaylist;
import player.video.videoplayer.util.SettingsStore;

/** Resume points: stored and read only while "resume last played" is on, cleared in any case. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPositionsTest {
    /**
     * Long.MIN_VALUE + 1: -9223372036854775808 + 1 gives -9223372036854775807. A read returns this
     * when no point is stored.
     */
    private static final long UNSET = -9223372036854775807L;

    @After
    public void reset() {
        SettingsStore.clearCache();
        PlaybackPositions.positions = null;
    }

    @Test
    public void savedOnlyWhileResumeIsOnAndClearedAlways() {
        ArrayList<VideoItem> items = new ArrayList<>(Arrays.asList(
                new VideoItem("a", "/m/a.mp4", null, null, 1, 1), new VideoItem("b", "/m/b.mp4", null, null, 1, 2)));
        VideoPlaylist folder = new VideoPlaylist("m", items, 0);

        // Resume is on by default. Index 2 lies past the two items, and a read there gives UNSET.
        PlaybackPositions.savePositionAt(folder, 1, 5000);
        PlaybackPositions.savePositionAt(folder, 2, 7000);
        assertEquals(5000, PlaybackPositions.getSavedPositionAt(items, 1));
        assertEquals(UNSET, PlaybackPositions.getSavedPositionAt(items, 0));
        assertEquals(UNSET, PlaybackPositions.getSavedPositionAt(items, 2));

        SettingsStore.setResumeLastPlayed(false);
        // With resume off, this save leaves nothing, and even the point stored at index 1 reads as
        // UNSET.
        PlaybackPositions.savePositionAt(folder, 0, 3000);
        assertEquals(UNSET, PlaybackPositions.getSavedPositionAt(items, 1));
        // The clear works although resume is off: once resume is back on, index 1 is empty.
        PlaybackPositions.clearPositionAt(folder, 1);
        SettingsStore.setResumeLastPlayed(true);
        // The point saved while resume was off was never stored.
        assertEquals(UNSET, PlaybackPositions.getSavedPositionAt(items, 0));
        assertEquals(UNSET, PlaybackPositions.getSavedPositionAt(items, 1));
    }
}
