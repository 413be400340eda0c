/*
 * Wraps one stream url in an immutable Serializable value, so a PlayQueue holding it can itself be
 * serialized.
 */
package player.video.videoplayer.player.queue;

import java.io.Serializable;

/**
 * One entry of a PlayQueue: the stream's url.
 */
public class PlayQueueItem implements Serializable {
    private final String url;

    public PlayQueueItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
