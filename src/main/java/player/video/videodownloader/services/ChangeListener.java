/*
 * Callback the download service fires when its task lists change.
 */
package player.video.videodownloader.services;

public interface ChangeListener {
    void onChanged();
}
