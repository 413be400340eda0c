/*
 * Pulls a token out of a response body between start and end markers read from the AdConfig at
 * construction, or keeps the whole response when no start marker is set.
 */
package player.video.videoplayer.parser;

import player.video.videoplayer.request.XmlParser;

public class TokenResponseParser implements XmlParser {

    public String token;
    private String startMarker;
    private String endMarker;
    private boolean encoded;

    public TokenResponseParser(AdConfig config){
        startMarker = config.getParam("tknrspstart");
        endMarker = ParseUtils.valueOrDefault(config.getParam("tknrspend"), "\"}");
        encoded = ParseUtils.parseBooleanOr(config.getParam("tknresponseencod"), false);
    }

    @Override
    public boolean parse(String response) {
        // When the markers are set but not found, or decoding fails, the token becomes null.
        this.token = this.startMarker != null ? ParseUtils.extractBetween(response, startMarker, endMarker, encoded) : response;
        return false;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }
}
