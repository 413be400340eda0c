package player.video.videodownloader;

import android.view.View;

import player.video.videodownloader.fragments.DownloadListFragment;
import player.video.videodownloader.services.DownloaderService;

/**
 * What DownloadListFragment needs from the activity that hosts it.
 */
public interface DownloadEventListener {

    /**
     * Null while the service is not bound.
     */
    DownloaderService getDownloaderService();

    /**
     * Opens a page or a search; url may be null, as the fragment's search button passes it.
     */
    void openLink(String url);

    /**
     * Called each time the fragment resumes, so it shows the service's current list.
     */
    void refreshDownloads(DownloadListFragment downloadListFragment);

    /**
     * The fragment's download button.
     */
    void onClick(View v);
}
