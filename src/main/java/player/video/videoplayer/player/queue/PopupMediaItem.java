package player.video.videoplayer.player.queue;

import java.util.Collections;

/**
 * A queue of the one stream the player hands to the popup player.
 */
public class PopupMediaItem extends PlayQueue {

    public PopupMediaItem(e.d.a.a.o.d_2 streamInfo) {
        super(Collections.singletonList(new PlayQueueItem(streamInfo.getUrl())), 0);
    }
}
