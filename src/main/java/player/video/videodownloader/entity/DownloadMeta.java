/*
 * Holds player lists, header and footer text and base addresses built elsewhere, and offers a way
 * to refresh the player configuration off the main thread.
 */
package player.video.videodownloader.entity;

import java.util.ArrayList;

import player.video.videodownloader.util.PlayerConfigManager;

public class DownloadMeta {
    public final String footer;
    public final ArrayList<String> filePlayers;
    public final String mediaBase;
    public final String header;
    public final String defaultSearch;
    public final String storeBase;
    public ArrayList<String> urlPlayers;

    public DownloadMeta(ArrayList<String> filePlayers, ArrayList<String> extras, AppVersion appVersion, String header, String footer, String storeBase, String mediaBase, ArrayList<String> urlPlayers, String defaultSearch) {
        this.filePlayers = filePlayers;
        this.header = header;
        this.footer = footer;
        this.storeBase = storeBase;
        this.mediaBase = mediaBase;
        this.urlPlayers = urlPlayers;
        this.defaultSearch = defaultSearch;
    }

    public static void startAsyncUpdate() {
        try {
            // A fetch runs only when PlayerConfigManager reports the stored config expired. Any
            // exception from the check or from starting the thread is swallowed, so callers never
            // see a failure.
            if (PlayerConfigManager.isConfigExpired()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PlayerConfigManager.fetchConfig();
                    }
                }).start();
            }
        } catch (Exception e) {
        }
    }
}
