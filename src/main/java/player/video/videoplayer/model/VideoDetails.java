/*
 * Immutable holder of text already formatted elsewhere.
 */
package player.video.videoplayer.model;

/**
 * Metadata of one video file as shown on the details screen, already formatted as text.
 */
public class VideoDetails {
    /**
     * Values are kept exactly as given; nothing is parsed, converted or checked.
     */
    private final String duration, title, mimeType, resolution, fileSize;

    public VideoDetails(String duration, String title, String mimeType, String resolution, String fileSize) {
        this.duration = duration;
        this.title = title;
        this.mimeType = mimeType;
        this.resolution = resolution;
        this.fileSize = fileSize;
    }

    public String getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    public String getFileSize() {
        return fileSize;
    }
}
