/*
 * Receives loaded video folder playlists together with a boolean done flag.
 */
package player.video.videoplayer.callback;

import java.util.ArrayList;

import player.video.videoplayer.model.VideoPlaylist;

public interface VideoFoldersCallback {
    void onVideoFoldersLoaded(ArrayList<VideoPlaylist> folders, boolean done);
}
