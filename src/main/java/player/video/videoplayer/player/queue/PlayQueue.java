/*
 * Keeps its own copy of the given items and a current index that never changes. getItem reads the
 * item at that index.
 */
package player.video.videoplayer.player.queue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Items to play in order, with the index of the current one. It travels to the popup player
 * service as an Intent extra, so it is Serializable.
 */
public class PlayQueue implements Serializable {
    private final ArrayList<PlayQueueItem> items;
    private final int index;

    public PlayQueue(List<PlayQueueItem> items, int index) {
        // Copying the list means later changes to the caller's list do not reach this queue.
        this.items = new ArrayList<>(items);
        this.index = index;
    }

    /** The current item. */
    public PlayQueueItem getItem() {
        // The index is not checked when the queue is built, so an index outside 0..size-1 throws
        // IndexOutOfBoundsException here.
        return items.get(index);
    }
}
