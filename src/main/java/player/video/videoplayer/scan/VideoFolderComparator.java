/*
 * Orders folder playlists by the sort type read from SettingsStore on every comparison: by
 * timestamp, item count or case-insensitive name, each ascending or descending.
 */
package player.video.videoplayer.scan;

import java.util.Comparator;

import player.video.videoplayer.model.VideoPlaylist;
import player.video.videoplayer.util.SettingsStore;

class VideoFolderComparator implements Comparator<VideoPlaylist> {
    @Override
    public int compare(VideoPlaylist o1, VideoPlaylist o2) {
        try {
            int sortType = SettingsStore.getSortType();
            if (sortType == 1014) {
                return VideoUtils.compareLongs(o1.getTimestamp(), o2.getTimestamp());
            }
            if (sortType == 1015) {
                return VideoUtils.compareLongs(o2.getTimestamp(), o1.getTimestamp());
            }
            if (sortType == 1012) {
                return VideoUtils.compareInts(o1.getCount(), o2.getCount());
            }
            if (sortType == 1013) {
                return VideoUtils.compareInts(o2.getCount(), o1.getCount());
            }
            if (sortType == 1011) {
                return o2.getName().compareToIgnoreCase(o1.getName());
            }
            // Types not matched above, including the default, sort names ascending without regard
            // to case, so "apple" precedes "Banana".
            return o1.getName().compareToIgnoreCase(o2.getName());
        } catch (Exception e) {
            // An exception, such as one from a null name, makes the pair compare as equal.
            return 0;
        }
    }
}
