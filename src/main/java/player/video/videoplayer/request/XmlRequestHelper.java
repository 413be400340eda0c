/*
 * Queues XML downloads on the shared request queue with a retry policy, and stores raw response
 * bodies as files under the external cache directory, one file per URL. fetchXml and
 * fetchXmlWithHeaders differ in the headers they add, their timeout, and whether Volley's response
 * cache is enabled. saveToCache is called from XmlRequest once a parser asks for caching.
 */
package player.video.videoplayer.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import player.video.videoplayer.HDVideoPlayerApplication;

public class XmlRequestHelper {
    // Default timeout is 60 seconds.
    private static int timeoutMs = 60000;

    private static String getCacheDirectory(Context context) {
        File cacheDir = new File(context.getExternalCacheDir().getAbsoluteFile() + "/CachedRequest");
        if (!cacheDir.exists()) cacheDir.mkdirs();
        return cacheDir.getAbsolutePath();
    }

    public static void saveToCache(String response, String url) {
        try {
            // The file name is the URL's hash code, which may be negative, so a URL can map to a
            // name like "-1234".
            File file = new File(getCacheDirectory(HDVideoPlayerApplication.getAppContext()) + "/" + url.hashCode());
            if (!file.exists())
                file.createNewFile();
            // The stream truncates the file, so a shorter response leaves no old tail behind. It
            // is closed even when the write fails.
            try (FileOutputStream stream = new FileOutputStream(file)) {
                stream.write(response.getBytes());
                stream.flush();
            }
        } catch (Exception e) {
            // Any exception is swallowed, so a failed cache save never fails the request that
            // triggered it.
            return;
        }
    }

    public static void fetchXml(String url, final XmlParser parser,
                                Response.Listener<XmlParser> listener,
                                Response.ErrorListener errorListener) {
        // Method 0 is GET in Volley.
        Request<XmlParser> request = new XmlRequest(0, url, parser, listener, errorListener);
        RequestQueue requestQueue = RequestManager.getInstance().getRequestQueue();
        request.setShouldCache(true);
        // One retry is allowed, and with a backoff multiplier of 1 the retry's timeout doubles, so
        // the attempts time out at 60 and then 120 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1));
        requestQueue.add(request);
    }

    public static void fetchXmlWithHeaders(String url, final XmlParser parser,
                                            Response.Listener<XmlParser> listener,
                                            Response.ErrorListener errorListener, HashMap<String, String> headers) {
        XmlRequest request = new XmlRequest(0, url, parser, listener, errorListener);
        request.addHeaders(headers);

        RequestQueue requestQueue = RequestManager.getInstance().getRequestQueue();
        // 300000 ms is five minutes, five times timeoutMs. Unlike fetchXml, request.setShouldCache(true) is not
        // called here.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(request);
    }
}
