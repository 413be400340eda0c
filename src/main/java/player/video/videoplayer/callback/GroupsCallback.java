/*
 * Receives the list of favourite folders once they have been loaded.
 */
package player.video.videoplayer.callback;

import java.util.ArrayList;

import player.video.videoplayer.model.FavouriteFolder;

public interface GroupsCallback {
    void onGroupsLoaded(ArrayList<FavouriteFolder> groups);
}
