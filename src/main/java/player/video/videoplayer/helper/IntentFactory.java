/*
 * Packs a play queue and a quality label into a service Intent. PopupVideoPlayer reads them back
 * under these same keys.
 */
package player.video.videoplayer.helper;

import android.content.Context;
import android.content.Intent;

import player.video.videoplayer.player.queue.PlayQueue;

/**
 * Builds the Intent that starts a player service with a queue and a playback quality.
 */
public class IntentFactory {
    public static final String EXTRA_PLAY_QUEUE = "IntentFactory.play_queue";
    public static final String EXTRA_PLAYBACK_QUALITY = "IntentFactory.playback_quality";

    public static Intent create(Context context, Class<?> serviceClass, PlayQueue queue, String quality) {
        Intent intent = new Intent(context, serviceClass);
        // The service reads this back with getSerializableExtra and stops itself if it is missing.
        intent.putExtra(EXTRA_PLAY_QUEUE, queue);
        // May be null; the popup player then leaves track selection to its defaults.
        intent.putExtra(EXTRA_PLAYBACK_QUALITY, quality);
        return intent;
    }
}
