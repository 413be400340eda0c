/*
 * Static helpers that turn a "$http-"-separated specification string into an AdConfig: parseSpec
 * splits it into key=value pairs and routes prefixed keys into header maps, a Bundle or a
 * substitution table, then buildHeaders merges well-known parameter keys with the explicit
 * headers. Smaller helpers parse numbers and flags with fallbacks, cut text between two markers
 * with optional Base64 decoding, and take a URL's parent path; AdConfig and the token parsers read
 * their settings through these.
 */
package player.video.videoplayer.parser;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import java.util.HashMap;

import player.video.videoplayer.util.UserAgentHelper;

/**
 * helpers for parsing source specifications, request headers and delimited values
 */

public class ParseUtils {

    /**
     * The value is trimmed first, so " 42 " gives 42; any parse failure, such as "12a" or a number
     * beyond int range, gives the default.
     */
    public static int parseIntOr(String val, int defaultVal) {
        if (val == null) {
            return defaultVal;
        }
        int result;
        try {
            result = Integer.parseInt(val.trim());
        } catch (Exception e) {
            result = defaultVal;
        }
        return result;
    }

    public static long parseLongOr(String val, long defaultVal) {
        if (val == null) {
            return defaultVal;
        }
        long result;
        try {
            result = Long.parseLong(val.trim());
        } catch (Exception e) {
            result = defaultVal;
        }
        return result;
    }

    /**
     * Any exception, such as malformed Base64, yields null rather than propagating.
     */
    public static String decodeBase64(String val) {
        try {
            return new String(Base64.decode(val, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whitespace-only strings are not treated as empty and are returned as they are.
     */
    public static String valueOrDefault(String val, String defaultVal) {
        return val == null || TextUtils.isEmpty(val) ? defaultVal : val;
    }

    /**
     * The end marker is searched only after the start marker, so an earlier end is skipped; for
     * "a=xyz&b" with start "a=" and end "&" the result is "xyz". Null is returned when either
     * marker is missing or decoding fails.
     */
    public static String extractBetween(String url, String start, String end, boolean decode) {
        int startIndex = url.indexOf(start);
        if (startIndex > -1) {
            int endIndex = url.indexOf(end, startIndex + start.length());
            if (endIndex > startIndex) {
                String res = url.substring(startIndex + start.length(), endIndex);
                if (res != null) {
                    return decode ? ParseUtils.decodeBase64(res) : res;
                }
            }
        }
        return null;
    }

    /**
     * Parameter lookups are case-sensitive, with "user-agent" tried before "User-Agent".
     */
    public static HashMap<String, String> buildHeaders(HashMap<String, String> params, HashMap<String, String> headers){
        HashMap<String, String> prepared = new HashMap<>();
        String referer = params.get("refferer");
        String ua = params.get("user-agent");
        if(ua == null){
            ua = params.get("User-Agent");
        }
        String forwarded = params.get("x-forwarded-for");
        String origin = params.get("origin");
        String ifmatch = params.get("If-None-Match");
        String accept = params.get("Accept");
        if (referer != null && (!TextUtils.isEmpty(referer))) {
            prepared.put("Referer", referer);
        }
        if (ua != null && (!TextUtils.isEmpty(ua))) {
            // A user agent of "0" suppresses the header entirely, while a missing or empty one
            // falls back to a fixed desktop browser string.
            if (!ua.equalsIgnoreCase("0")) {
                prepared.put("User-Agent", UserAgentHelper.buildUserAgent(ua));
            }
        }else {
            prepared.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:53.0) Gecko/20100101 Firefox/53.0");
        }
        if (forwarded != null && (!TextUtils.isEmpty(forwarded))) {
            prepared.put("X-Forwarded-For", forwarded);
        }
        if (origin != null && (!TextUtils.isEmpty(origin))) {
            prepared.put("origin", origin);
        }
        if (ifmatch != null && (!TextUtils.isEmpty(ifmatch))) {
            prepared.put("If-None-Match", ifmatch);
        }
        if (accept != null && (!TextUtils.isEmpty(accept))) {
            prepared.put("Accept", accept);
        }

        // Explicit headers are applied last, so they override any derived header with the same
        // key.
        if(headers != null && !headers.isEmpty()){
            prepared.putAll(headers);
        }
        return prepared;
    }

    /**
     * Only the exact string "0" gives false; any other value, including "false", returns the
     * default.
     */
    public static boolean parseBooleanOr(String val, boolean def){
        if(val != null && val.equalsIgnoreCase("0")){
            return false;
        }
        return def;
    }

    public static String parentPath(String url){
        if(url != null){
            int slash = url.lastIndexOf("/");
            if(slash>-1){
                return url.substring(0, slash + 1);
            }
        }
        return null;
    }

    public static AdConfig parseSpec(String specStr) {
        String[] specs = specStr.replace("httphost://", "").split("\\$http-");

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> tkheaders = new HashMap<>();
        HashMap<String, String> substitutions = new HashMap<>();
        Bundle bundle = null;
        if (specs != null) {
            for (String str : specs) {
                // Splitting at the first '=' lets values contain '='; pieces without one are
                // skipped.
                int eq = str.indexOf("=");
                if (eq > -1) {
                    String k = str.substring(0, eq);
                    String v = str.substring(eq + 1);
                    if (k == null || v == null || TextUtils.isEmpty(k.trim())) {
                        continue;
                    }
                    try {
                        // A value equal to the name of an earlier mmshead- entry is replaced by
                        // that entry's decoded text, so the mmshead- piece must come first in the
                        // string.
                        if (substitutions.containsKey(v)) {
                            v = substitutions.get(v);
                        }
                    } catch (Exception ignored) {
                    }
                    // Every pair is kept here under its full key, prefixed ones included, and a
                    // repeated key overwrites the earlier value.
                    params.put(k, v);
                    if (k.startsWith("sphead-")) {
                        headers.put(k.replace("sphead-", ""), v);
                    } else if (k.startsWith("sptknhead-")) {
                        k = k.replace("sptknhead-", "");
                        if (k.equalsIgnoreCase("User-Agent")) {
                            v = UserAgentHelper.resolveUserAgent(v);
                        }
                        tkheaders.put(k, v);
                    } else if (k.startsWith("plhead-")) {
                        if (bundle == null) {
                            bundle = new Bundle();
                        }
                        k = k.replace("plhead-", "");
                        if (k.equalsIgnoreCase("Referer")) {
                            // "url" and "ref" resolve to the raw and refferer parameters seen so
                            // far, so those pieces must precede this one.
                            if (v.equalsIgnoreCase("url")) {
                                v = params.get("raw");
                            } else if (v.equalsIgnoreCase("ref")) {
                                v = params.get("refferer");
                            }
                        }
                        bundle.putString(k, v);
                    } else if (k.startsWith("mmshead-")) {
                        // A value that fails hex decoding is dropped, and no substitution is made
                        // for it.
                        try {
                            substitutions.put(k.replace("mmshead-", ""), Decoders.decodeHexZigzag(v));
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        return new AdConfig(params, buildHeaders(params, headers), tkheaders, bundle);
    }

    /**
     * Everything after "$rtmp-raw=" is taken whole as the URL, without splitting on "$http-", and
     * stored under the key "$rtmp-raw=" itself. Returns null when that marker is absent.
     */
    public static AdConfig parseRtmpSpec(String specStr) {
        String raw = "$rtmp-raw=";
        int index = specStr.indexOf(raw);
        if (index > -1) {
            String url = specStr.substring(index + raw.length());
            AdConfig config = parseSpec(specStr.substring(0, index));
            config.putParam(raw, url);
            return config;
        } else {
            return null;
        }
    }
}
