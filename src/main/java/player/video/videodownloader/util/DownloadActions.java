/*
 * Lets a screen pick a download folder and start a download.
 */
package player.video.videodownloader.util;

import android.app.Activity;

public interface DownloadActions {
    void showLocationPicker(Activity activity, String value);

    void startDownload(String path, String name, String urlInputText, int threadCount);
}
