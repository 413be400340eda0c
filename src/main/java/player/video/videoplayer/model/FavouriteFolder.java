/*
 * Immutable value for a favourite entry. The constructor builds one from a stored row, and
 * fromVideo builds one from a VideoItem.
 */
package player.video.videoplayer.model;

import java.io.File;

/**
 * One row of the Favorate (or History) table: a favourite video. url is the video's file path and
 * thumbnailUrl the file the thumbnail frame is taken from; time is when it was favourited, which
 * orders the list newest first.
 */
public class FavouriteFolder {
    private final int id;
    private final String name, thumbnailUrl, url, subtitlePath;
    private final long time;

    public FavouriteFolder(int id, String name, String thumbnailUrl, String url, long time, String subtitlePath) {
        this.id = id;
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.url = url;
        this.time = time;
        this.subtitlePath = subtitlePath;
    }

    /**
     * Returns null for a null video or one without a path. The id is the path's hash, so adding the
     * same video again only refreshes its time. VideoItem's thumbnailUrl holds the folder, so the
     * video file itself is used for the thumbnail.
     */
    public static FavouriteFolder fromVideo(VideoItem video) {
        if (video == null || video.getUrl() == null || video.getUrl().isEmpty()) {
            return null;
        }
        // Without a title the file name is taken from the path; "Movies/clip.mp4" gives
        // "clip.mp4".
        String name = video.getTitle() != null ? video.getTitle() : new File(video.getUrl()).getName();
        // The path is passed as both thumbnailUrl and url. The current time becomes the entry's
        // time, which puts a re-added video back at the top of the list.
        return new FavouriteFolder(video.getUrl().hashCode(), name, video.getUrl(), video.getUrl(),
                System.currentTimeMillis(), video.getSubtitlePath());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public long getTime() {
        return time;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }
}
