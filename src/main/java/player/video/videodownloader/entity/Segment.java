/*
 * Holds a segment's index only; start and end are not stored.
 */
package player.video.videodownloader.entity;

import java.io.Serializable;

public class Segment implements Serializable {
    public int index;

    public Segment(int index, long start, long end) {
        this.index = index;
    }
}
