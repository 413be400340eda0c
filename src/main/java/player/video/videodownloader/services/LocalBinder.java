/*
 * Binder that gives bound clients the running service, or null after destruction.
 */
package player.video.videodownloader.services;

import android.os.Binder;

public class LocalBinder extends Binder {
    private DownloaderService service;


    public DownloaderService getService(){
        return this.service;
    }

    public void setService(DownloaderService service) {
        this.service = service;
    }
}
