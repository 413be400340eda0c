/*
 * Takes the whole response text unchanged as the URL that getUrl returns; parse always returns
 * false, and nothing is cached.
 */
package player.video.videoplayer.model;

import player.video.videoplayer.request.XmlParser;

public class PlainUrlParser implements XmlParser {

    private String url;

    @Override
    public boolean parse(String xml) {
        url = xml;
        return false;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    public String getUrl() {
        return url;
    }
}
