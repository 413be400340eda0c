package player.video.videodownloader.entity;

import java.util.ArrayList;

import player.video.videodownloader.util.PlayerConfigManager;

public class DownloadMeta {
    public final String footer;
    public final ArrayList<String> keywords;
    public final String hostName;
    public final String header;
    public final String ruleId;
    public final String linkPattern;
    public ArrayList<String> hosts;

    /**
     * extras and appVersion are accepted but not kept.
     */
    public DownloadMeta(ArrayList<String> keywords, ArrayList<String> extras, AppVersion appVersion, String header, String footer, String linkPattern, String hostName, ArrayList<String> hosts, String ruleId) {
        this.keywords = keywords;
        this.header = header;
        this.footer = footer;
        this.linkPattern = linkPattern;
        this.hostName = hostName;
        this.hosts = hosts;
        this.ruleId = ruleId;
    }

    /**
     * Fetches the config on a new thread only when PlayerConfigManager reports it expired.
     * Exceptions from the check or from starting the thread are swallowed.
     */
    public static void startAsyncUpdate() {
        try {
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
