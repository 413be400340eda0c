/*
 * Receives a list of loaded video items along with a boolean done flag.
 */
package player.video.videoplayer.callback;

import java.util.ArrayList;

import player.video.videoplayer.model.VideoItem;

public interface VideoFilesCallback {
    void onVideoFilesLoaded(ArrayList<VideoItem> videoFiles, boolean done);
}
