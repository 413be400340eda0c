/*
 * Reads marker settings from an AdConfig and, from one HTML page, extracts a base link and a token
 * link, exposing them with the config's raw URL in public fields. Both links are cut out with
 * ParseUtils.extractBetween, and a relative token link is prefixed with the raw URL's parent path.
 */
package player.video.videoplayer.parser;

import player.video.videoplayer.request.XmlParser;

public class TokenLinkParser implements XmlParser {

    /**
     * A link is null after parse when its start marker is configured but not found, and keeps its
     * previous value when the marker is not configured.
     */
    public String bsUrl, tokenUrl, rawUrl;
    private final AdConfig config;

    public TokenLinkParser(AdConfig config){
        this.config = config;
    }

    @Override
    public boolean parse(String html){
        String bsStart = config.getParam("bsstart");
        String bsEnd = ParseUtils.valueOrDefault(config.getParam("bsend"), "\";");
        // Base64 decoding of the base link is on unless bslink is "0".
        boolean bslink = ParseUtils.parseBooleanOr(config.getParam("bslink"), true);
        boolean bstoken = ParseUtils.parseBooleanOr(config.getParam("bstoken"), false);

        String tknStart = config.getParam("tknstart");
        String tknEnd = ParseUtils.valueOrDefault(config.getParam("tknend"), "\";");
        @SuppressWarnings("unused")
        String tknSearch = config.getParam("tknsrch");

        // Whitespace stripping is on by default and removes every newline and space, so markers
        // must be written without spaces.
        boolean trim = ParseUtils.parseBooleanOr(config.getParam("trim"), true);
        if(trim){
            html = html.replaceAll("\n","").replaceAll(" ","");
        }

        if(bsStart != null) {
            bsUrl = ParseUtils.extractBetween(html, bsStart, bsEnd, bslink);
        }

        if(tknStart != null) {
            tokenUrl = ParseUtils.extractBetween(html, tknStart, tknEnd, bstoken);
            if (tokenUrl != null && !tokenUrl.trim().startsWith("http")) {
                // relative token links are resolved against the raw url's directory
                tokenUrl = ParseUtils.parentPath(config.getParam("raw")) + tokenUrl;
            }
        }

        rawUrl = config.getParam("raw");
        return false;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }
}
