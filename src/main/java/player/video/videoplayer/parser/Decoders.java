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
        int y = 0, z = 1, c = 0;
        String out1 = "";
        while (y < (x.length())) {
            if (z >= x.length()) break;
            char c1 = (char) Integer.parseInt("" + x.charAt(y) + x.charAt(z), 16);
            int mod = (c++) % 2;
            if (mod == 0) out1 = out1 + c1;
            else out1 = c1 + out1;
            y += 2;
            z += 2;
        }
        return out1;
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
            char c1 = (char) (x.charAt(y) - 3);
            mod = (c++) % 2;
            if (mod == 0) {
                out = out + c1;
            } else {
                out = c1 + out;
            }
            y++;
        }
        return out;
    }
}
