/*
 * Receives the loaded task lists; result is null when loading failed.
 */
package player.video.videodownloader.services;

public interface LoadListener {
    void onLoaded(LoadResult result);
}
