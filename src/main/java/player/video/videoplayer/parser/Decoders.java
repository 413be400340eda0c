package player.video.videoplayer.parser;

/**
 * class for decoding various text encodings used by source sites
 */
public class Decoders {

    /**
     * strip off some stuff from the beginning of a string
     *
     * @param str source string
     */
    public static String stripPathPrefix(String str) {
        for (int i = 0; i < 3; i++) {
            str = str.substring(str.indexOf("/") + 1);
        }
        return str;
    }

    /**
     * decode zigzag and hex encoded strings
     *
     * @param x source string
     */
    public static String decodeHexZigzag(String x) {
        // Reads hex pairs; even-numbered chars append and odd ones prepend, so "41424344" gives
        // "DBAC". A trailing odd digit is ignored, and non-hex input throws NumberFormatException.
        int high = 0, low = 1, c = 0;
        String out = "";
        while (high < (x.length())) {
            if (low >= x.length()) break;
            char ch = (char) Integer.parseInt("" + x.charAt(high) + x.charAt(low), 16);
            int mod = (c++) % 2;
            if (mod == 0) out = out + ch;
            else out = ch + out;
            high += 2;
            low += 2;
        }
        return out;
    }

    /**
     * decode the ones with shifted character codes
     *
     * @param x source string
     */
    public static String decodeShifted(String x) {
        int y = 0;
        int c = 0;
        int mod;
        String out = "";
        while (y < (x.length())) {
            // Same alternation with each char code lowered by 3: "DEFG" gives "DBAC".
            char ch = (char) (x.charAt(y) - 3);
            mod = (c++) % 2;
            if (mod == 0) {
                out = out + ch;
            } else {
                out = ch + out;
            }
            y++;
        }
        return out;
    }
}
