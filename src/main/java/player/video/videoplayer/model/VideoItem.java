/*
 * Holds one video's title, URL, thumbnail, subtitle path, time and id, and is Serializable so it
 * can be passed whole. Two items are equal when both URLs are present and match ignoring case.
 * Otherwise equality falls back to identity, and hashCode follows the same split.
 */
package player.video.videoplayer.model;

import java.io.Serializable;

import player.video.videoplayer.scan.VideoScanner;

public class VideoItem implements Serializable {
    private String title, url, thumbnailUrl, subtitlePath;
    private final long time, id;

    public VideoItem(String title, String url, String thumbnailUrl, String subtitlePath, long time, long id) {
        this.title = title;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.subtitlePath = subtitlePath;
        this.time = time;
        VideoScanner.formatDuration(time);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof VideoItem) {
            VideoItem v = (VideoItem) o;

            // A null URL on either side never matches here, so such an item equals only itself.
            if (v.url!=null && url!=null && v.url.equalsIgnoreCase(url))
                return true;
        }

        return super.equals(o);
    }

    // Agrees with equals: the URL's characters folded the way equalsIgnoreCase compares them.
    @Override
    public int hashCode() {
        // Uses the identity hash for a null URL, matching the identity fallback in equals.
        if (url == null)
            return super.hashCode();
        int hash = 0;
        for (int i = 0; i < url.length(); i++)
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(url.charAt(i)));
        return hash;
    }

    public long getTime() {
        return time;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }
}
