/*
 * Scrapes a page for a stream URL and an optional secondary URL, which the getters return after
 * parse. The stream URL is the text after startMarker up to the nearest quote, with the characters
 * at the indexList positions removed and baseUrl put in front. When endMarker is set, a quoted
 * http address near it becomes the secondary URL, and a quoted title after titleMarker is appended
 * to it. When startMarker is missing only blocked is set. parse returns false in every case, and
 * an exception leaves the fields as far as they got.
 */
package player.video.videoplayer.model;

import android.text.TextUtils;

import player.video.videoplayer.request.XmlParser;
import player.video.videoplayer.scan.VideoUtils;

public class LinkParser implements XmlParser {
    public boolean blocked;
    private final String baseUrl, indexList;
    private String startMarker, streamUrl, secondaryUrl, endMarker, titleMarker;

    public LinkParser(String indexList, String baseUrl, String startMarker, String endMarker, String titleMarker) {
        this.baseUrl = baseUrl;
        this.startMarker = startMarker;
        this.endMarker = endMarker;
        this.titleMarker = titleMarker;
        this.indexList = indexList;
    }

    @Override
    public boolean parse(String xml) {
        try {
            int index = xml.indexOf(startMarker);
            if(index == -1) {
            	// blocked takes whatever VideoUtils.isValidResponse reports for the whole
            	// response, and neither URL is set.
            	blocked = VideoUtils.isValidResponse(xml);
            	return false;
            }
            // Skips past the marker so that the URL starts right after it.
            index += startMarker.length();

            // The URL ends at the first quote of either kind; a kind that doesn't follow is skipped.
            int doubleQuoteIndex = xml.indexOf("\"", index),
                    singleQuoteIndex = xml.indexOf("'", index),
                    indexEnd = singleQuoteIndex > -1 && (doubleQuoteIndex == -1 || doubleQuoteIndex >= singleQuoteIndex) ? singleQuoteIndex : doubleQuoteIndex;

            // If no quote follows, indexEnd is -1, substring throws, and the catch leaves
            // streamUrl unset.
            streamUrl = xml.substring(index, indexEnd);
            streamUrl = decodeUrl(streamUrl, startMarker, baseUrl, indexList);

            // The secondary URL is the single-quoted text that closes at the first single quote
            // after endMarker. If that text does not start with "http", or no single quote follows,
            // double quotes are used instead.
            if (endMarker != null && !TextUtils.isEmpty(endMarker)) {
                index = xml.indexOf(endMarker);
                indexEnd = xml.indexOf("'", index);
                // lastIndexOf, searching from just before the closing quote, finds the opening
                // one; when there is none, start becomes 0 and the text runs from the start of the
                // page.
                int start = xml.lastIndexOf("'", indexEnd - 1) + 1;
                String secondary = indexEnd == -1 ? "" : xml.substring(start, indexEnd).trim();

                if (!secondary.startsWith("http")) {
                    indexEnd = xml.indexOf("\"", index);
                    start = xml.lastIndexOf("\"", indexEnd - 1) + 1;
                    secondary = xml.substring(start, indexEnd);
                }
                secondaryUrl = secondary;

                if (titleMarker != null) {
                    // The title is the first double-quoted text between titleMarker and the next
                    // ';'. For example t="abc"; appends abc to the secondary URL.
                    index = xml.indexOf(titleMarker);
                    indexEnd = xml.indexOf(";", index);
                    String titleUrl = xml.substring(index, indexEnd);
                    int startIndex = titleUrl.indexOf("\"") + 1, endIndex = titleUrl.indexOf("\"", startIndex);

                    String title = titleUrl.substring(startIndex, endIndex);

                    if (title != null && !title.isEmpty())
                        secondaryUrl += title;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    // Removes the characters at the '&'-separated positions, then prepends the base URL
    private String decodeUrl(String url, String startMarker, String baseUrl, String indexList) {
        if (indexList != null) {
            String[] indexes = indexList.split("&");
            for (int i = 0; i < indexes.length; i++) {
                // Subtracting i allows for the characters already removed, so positions refer to
                // the original string when they are listed in ascending order. For example
                // "abXcdYe" with "2&5" drops X at 2, then Y at 5 - 1 = 4, giving "abcde".
                int index = Integer.parseInt(indexes[i]) - i;
                String s = url;
                url = s.substring(0, index) + s.substring(index + 1);
            }
        }

        // A null indexList leaves the URL as found before baseUrl is put in front.
        return baseUrl + url;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getSecondaryUrl() {
        return secondaryUrl;
    }
}
