/*
 * Groups VideoItems under a name and timestamp, with a thumbnail taken from the first item and a
 * label such as "3 Videos". refreshLabel fills thumbnail, count and label at construction and
 * whenever it is called, and getLabel computes the label when it is unset. count and label follow
 * the item list only when one of those runs, because getItems hands out the same list object that
 * callers may change.
 */
package player.video.videoplayer.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoPlaylist implements Serializable {
    private ArrayList<VideoItem> items;
    private String thumbnail, name, label;
    private int count;
    private final long timestamp;

    public VideoPlaylist(String name, ArrayList<VideoItem> items, long timestamp) {
        findFirstUrl(this.items);

        this.name = name;
        this.items = items;
        this.timestamp = timestamp;
        // Sets thumbnail, count and label now; an empty or null list leaves label null and count
        // 0.
        refreshLabel();
    }

    private String findFirstUrl(ArrayList<VideoItem> items) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                VideoItem item = items.get(i);
                if (item != null && item.getUrl() != null) {
                    return item.getUrl();
                }
            }
        }
        return null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Computes the label lazily when it is unset, or again when forced; with no item list it
     * stays as it is. For example, 1 item gives "1 Video", and 3 or 0 items give "3 Videos" or
     * "0 Videos".
     */
    public String getLabel(boolean forceRefresh) {
        if (items != null && (label == null || forceRefresh)) {
            count = items.size();

            if (count == 1) {
                label = count + " Video";
            } else {
                label = count + " Videos";
            }
        }
        return label;
    }

    public int getCount() {
        return count;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        try{
            // Equal when the names match and, if both have a thumbnail, the thumbnails match too;
            // anything else falls back to identity.
            if (o instanceof VideoPlaylist) {
                VideoPlaylist other = (VideoPlaylist) o;

                if (other.getName()!=null && name!=null && other.getName().equals(name)) {
                    if (other.getThumbnail()!=null && thumbnail!=null) {
                        return other.getThumbnail().equals(thumbnail);
                    } else return true;
                }
            }
        }catch(Exception e){}


        return super.equals(o);
    }

    public ArrayList<VideoItem> getItems() {
        return items;
    }

    public void refreshLabel() {
        try{
            // thumbnail is set only once, so later calls keep the first value even if the list
            // changes. A null first item throws, and the catch then skips the count and label
            // update.
            if (thumbnail==null && items != null && items.size()>0){
                thumbnail = items.get(0).getThumbnailUrl();
            }

            // An empty list leaves the previous label and count untouched.
            if (items != null && items.size()>0) {
                count = items.size();
                if(count==1) {
                    label = count + " Video";
                } else label = count + " Videos";
            }

        }catch (Exception e){}
    }
}
