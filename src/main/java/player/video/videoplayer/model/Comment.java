/*
 * Holds one row of the comments table, an id with a stream name and URL, set only at construction
 * and Serializable so it can be passed whole.
 */
package player.video.videoplayer.model;

import java.io.Serializable;

public class Comment implements Serializable {
    private int id;
    private String name;
    private String url;

    public Comment(int id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
