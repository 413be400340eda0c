/*
 * Keeps resume positions for video URLs in a static in-memory map, and reads and writes them only
 * while SettingsStore reports resume-last-played as enabled. Callers address an entry either
 * directly by URL or by an index into a VideoPlaylist's item list, which is resolved to that
 * item's URL. Clearing works whether or not the setting is on. Failures such as a bad index are
 * swallowed, and reads then fall back to the no-position sentinel.
 */
package player.video.videoplayer.scan;

import java.util.ArrayList;
import java.util.HashMap;

import player.video.videoplayer.model.VideoItem;
import player.video.videoplayer.model.VideoPlaylist;
import player.video.videoplayer.util.SettingsStore;

public class PlaybackPositions {
    /**
     * Maps an item URL to its saved position; it is null until the first save creates it, and it
     * is shared by every caller because it is static.
     */
    public static HashMap<String, Long> positions;
    public static VideoPlaylist lastFolder;

    /**
     * Returns the sentinel unless resume is enabled, the map exists and it holds an entry for this
     * exact URL.
     */
    private static long getSavedPosition(String url) {
        if (SettingsStore.isResumeLastPlayed() && positions != null) {
            Long saved = positions.get(url);
            if (saved != null) {
                return saved.longValue();
            }
        }
        // No saved position
        return -9223372036854775807L;
    }

    /**
     * A null list or an index out of range throws inside the try and is swallowed, so the caller
     * gets the same sentinel as for an unsaved item.
     */
    public static long getSavedPositionAt(ArrayList<VideoItem> listItems, int i) {
        try {
            if (SettingsStore.isResumeLastPlayed()) {
                return getSavedPosition(listItems.get(i).getUrl());
            }
        } catch (Exception e) {
        }
        return -9223372036854775807L;
    }

    /**
     * Only reached through savePositionAt, which has already checked the resume setting; a second
     * save for the same URL overwrites the first.
     */
    private static void savePosition(String url, long position) {
        try {
            if (positions == null) {
                positions = new HashMap();
            }
            positions.put(url, new Long(position));
        } catch (Exception e) {
        }
    }

    /**
     * The parameter shadows the static lastFolder field; unlike saving, this ignores the resume
     * setting, and a negative index throws and is swallowed.
     */
    public static void clearPositionAt(VideoPlaylist lastFolder, int i) {
        if (lastFolder != null) {

            try {

                ArrayList<VideoItem> listItems = lastFolder.getItems();
                if (listItems != null && i < listItems.size()) {
                    clearPosition(listItems.get(i).getUrl());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Saves only when resume is enabled and the index is inside the item list; a negative index
     * throws and is swallowed.
     */
    public static void savePositionAt(VideoPlaylist lastfolder, int i, long position) {
        try {
            if (SettingsStore.isResumeLastPlayed() && lastfolder != null) {
                ArrayList<VideoItem> listItems = lastfolder.getItems();
                if (listItems != null && i < listItems.size()) {
                    savePosition(listItems.get(i).getUrl(), position);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the entry for this URL if the map exists; a URL that was never saved is a no-op.
     */
    public static void clearPosition(String url) {
        try {
            if (positions != null) {
                positions.remove(url);
            }
        } catch (Exception e) {
        }
    }
}
