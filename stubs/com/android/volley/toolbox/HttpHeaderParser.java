// Stand-in for Volley's HttpHeaderParser: the charset named in Content-Type
// (ISO-8859-1 when none), and a cache entry from Cache-Control / Expires (null when the reply
// must not be cached).
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

public class HttpHeaderParser {
    // Header maps come from the HTTP stack or the disk cache, both keyed case-insensitively.

    /** The charset of the reply. */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return "ISO-8859-1";
    }

    /** The cache entry for the reply, or null when it says not to store it. */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        long expires = now;
        String cacheControl = response.headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) return null;
                if (token.startsWith("max-age=")) {
                    try {
                        expires = now + Long.parseLong(token.substring(8)) * 1000;
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        } else {
            long date = parseDate(response.headers.get("Date"));
            long until = parseDate(response.headers.get("Expires"));
            if (date > 0 && until >= date) expires = now + (until - date);
        }
        // Only data, headers and ttl are filled in; Volley's parser also sets softTtl, etag,
        // serverDate and lastModified and adds stale-while-revalidate to ttl.
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        entry.ttl = expires;
        return entry;
    }

    private static long parseDate(String value) {
        if (value == null) return 0;
        try {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
