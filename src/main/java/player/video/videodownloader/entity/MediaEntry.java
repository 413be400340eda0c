package player.video.videodownloader.entity;

/**
 * Name and link of a media item, plus an optional hint.
 */
public class MediaEntry {
    private String hint;
    private String link;
    private String name;

    public MediaEntry(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    /**
     * Keeps only the value; a null keyValue throws.
     */
    public void setHint(KeyValue keyValue) {
        hint = keyValue.getValue();
    }

    public String getHint() {
        return hint;
    }

    public String getName() {
        return name;
    }
}
