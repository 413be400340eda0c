/*
 * Carries the three task lists from the background load to the service: every stored task, plus
 * that set split into unfinished and finished tasks.
 */
package player.video.videodownloader.services;

import java.util.ArrayList;

import player.video.videodownloader.entity.DownloadTask;

public class LoadResult {

    public final ArrayList<DownloadTask> allItems;

    public final ArrayList<DownloadTask> activeItems;

    public final ArrayList<DownloadTask> completedItems;

    public LoadResult(ArrayList<DownloadTask> allItems, ArrayList<DownloadTask> activeItems, ArrayList<DownloadTask> completedItems) {
        this.allItems = allItems;
        this.activeItems = activeItems;
        this.completedItems = completedItems;
    }
}
