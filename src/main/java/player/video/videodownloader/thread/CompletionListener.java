/*
 * Declares a single no-argument callback fired on completion.
 */
package player.video.videodownloader.thread;

public interface CompletionListener {
    void onComplete();
}
