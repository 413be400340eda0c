/*
 * Returns the configured media base when it starts with http, otherwise a fixed search URL.
 */
package player.video.videodownloader.util;

public class SearchUrls {
    public static String getSearchUrl() {
        String mediaBase = PlayerConfigManager.getMediaBase();

        return mediaBase == null || !mediaBase.startsWith("http") ? "http://msxml.excite.com/search/video?q=" : mediaBase;
    }
}
