package player.video.videoplayer.parser;

import java.util.ArrayList;

import player.video.videoplayer.request.XmlParser;
import player.video.videoplayer.scan.VideoUtils;

/**
 * Collects up to five quoted links that contain the marker text.
 */
public class M3u8Parser implements XmlParser {

    public boolean resolved, missing;
    private String label;
    private ArrayList<String> links;
    private String marker = "m3u8";

    public M3u8Parser(String marker){
        this.marker = marker;
    }

    @Override
    public boolean parse(String html) {
        int start = html.indexOf(marker);
        // With no marker, links stays empty and resolved only reflects whether the page itself is
        // a usable response.
        if (start == -1) {
            missing = true;
            resolved = VideoUtils.isValidResponse(html);
        }

        links = new ArrayList<>();
        int count = 0;
        while (start > -1 && count++ < 5){
            int end = html.indexOf("\"", start);
            int front = html.lastIndexOf("\"", end - 1);
            // With no double quote after the marker, only the single-quoted form is tried.
            String link = end == -1 ? "" : html.substring(front + 1, end).trim();
            if (link.startsWith("http") || link.startsWith("rtmp") || link.startsWith("rtsp")) {
                links.add(link);
            }else{
                // fall back to a single-quoted link; with no single quote after the marker there
                // is none, and nothing is added
                int quoteEnd = html.indexOf("'", start);
                int quoteFront = html.lastIndexOf("'", quoteEnd - 1);
                if (quoteEnd > -1) {
                    link = html.substring(quoteFront + 1, quoteEnd).trim();
                    // Single-quoted results are kept without the scheme check.
                    links.add(link);
                }
                // With no double quote after the marker, the next search starts past the single
                // quote; with neither, no link follows.
                if (end == -1) {
                    if (quoteEnd == -1)
                        break;
                    end = quoteEnd;
                }
            }
            // Cutting past the closing quote keeps the next search from finding the same link.
            html = html.substring(++end);
            start = html.indexOf(marker);
        }
        return false;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ArrayList<String> getLinks() {
        return links;
    }
}
