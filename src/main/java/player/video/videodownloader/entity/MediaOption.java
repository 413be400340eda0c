/*
 * Plain data for one item from SearchConfig.parse: display texts, a media address and a link
 * address, flags for audio, image and secure address, and an optional message that is null when
 * absent.
 */
package player.video.videodownloader.entity;

public class MediaOption {
    public String description;
    public String linkUrl;
    public final String message;
    public String title;
    public String url;
    public boolean isAudio;
    public boolean isImage;
    public final boolean isSecureUrl;

    public MediaOption(String title, String description, String url, String linkUrl, boolean isAudio, boolean isImage, String message, boolean isSecureUrl) {
        this.title = title;
        this.description = description;
        this.linkUrl = linkUrl;
        this.url = url;
        this.isAudio = isAudio;
        this.isImage = isImage;
        this.message = message;
        this.isSecureUrl = isSecureUrl;
    }
}
