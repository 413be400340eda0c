/*
 * Keeps only the value passed in; key and time are not stored.
 */
package player.video.videodownloader.entity;

public class KeyValue {
    private final String value;

    public KeyValue(String key, String value, long time) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
