package player.video.videodownloader.entity;

/**
 * Address and file name of a media item, plus an optional hint.
 */
public class MediaEntry {
    private String hint;
    private String fileName;
    private String url;

    public MediaEntry(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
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

    public String getUrl() {
        return url;
    }
}
