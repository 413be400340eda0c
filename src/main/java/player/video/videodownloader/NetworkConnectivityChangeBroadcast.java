/*
 * Turns each connectivity broadcast into a start command for DownloaderService and does no
 * download work itself.
 */
package player.video.videodownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import player.video.videodownloader.services.DownloaderService;
import player.video.videodownloader.util.DownloadUtils;

/**
 * Registered by DownloaderService for connectivity changes. Each change is passed on to the
 * service as a start command whose boolean extra "DownloaderService.NETWORK_AVAIABLE" says
 * whether a network is now available.
 */
public class NetworkConnectivityChangeBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, DownloaderService.class);
        // The flag comes from DownloadUtils.isNetworkAvailable at delivery time, not from the
        // broadcast's own extras.
        serviceIntent.putExtra("DownloaderService.NETWORK_AVAIABLE", DownloadUtils.isNetworkAvailable(context));
        try {
            // startService reaches onStartCommand of a running service, or creates the service
            // first if it is not running.
            context.startService(serviceIntent);
        } catch (IllegalStateException ignored) {
            // The system refuses service starts while the app is in the background.
        }
    }
}
