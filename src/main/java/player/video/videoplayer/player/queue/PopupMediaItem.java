/*
 * Builds a one-item PlayQueue from a StreamInfo's url, with index 0, so getItem returns that only
 * item.
 */
package player.video.videoplayer.player.queue;

import java.util.Collections;

import org.schabi.newpipe.extractor.stream.StreamInfo;

/**
 * A queue of the one stream the player hands to the popup player.
 */
public class PopupMediaItem extends PlayQueue {

    public PopupMediaItem(StreamInfo streamInfo) {
        super(Collections.singletonList(new PlayQueueItem(streamInfo.getUrl())), 0);
    }
}
