/*
 * Orders video items first by their getThumbnailUrl value, then, among items whose values match
 * ignoring case, by the criterion chosen by SettingsStore.getSortType().
 */
package player.video.videoplayer.scan;

import java.util.Comparator;

import player.video.videoplayer.model.VideoItem;
import player.video.videoplayer.util.SettingsStore;

public class VideoFileComparator implements Comparator<VideoItem> {
    @Override
    public int compare(VideoItem o1, VideoItem o2) {
        try {
            // The case-insensitive check groups values such as "/A" and "/a" together, but
            // differing values are ordered case-sensitively, so "/B" sorts before "/a".
            if (!o1.getThumbnailUrl().equalsIgnoreCase(o2.getThumbnailUrl())) {
                return o1.getThumbnailUrl().compareTo(o2.getThumbnailUrl());
            }
            int sortType = SettingsStore.getSortType();
            if (sortType == 1014) {
                return VideoUtils.compareLongs(o1.getId(), o2.getId());
            }
            if (sortType == 1015) {
                return VideoUtils.compareLongs(o2.getId(), o1.getId());
            }
            if (sortType == 1012) {
                return VideoUtils.compareLongs(o1.getTime(), o2.getTime());
            }
            if (sortType == 1013) {
                return VideoUtils.compareLongs(o2.getTime(), o1.getTime());
            }
            if (sortType == 1011) {
                return o2.getTitle().compareTo(o1.getTitle());
            }
            // Any other sort type, including the default, falls back to ascending title order.
            return o1.getTitle().compareTo(o2.getTitle());
        } catch (Exception e) {
            // A failure such as a null value makes the pair compare as equal instead of aborting
            // the sort.
            return 0;
        }
    }
}
