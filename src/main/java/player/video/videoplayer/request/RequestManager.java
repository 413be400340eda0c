/*
 * Lazily builds one started Volley request queue for the whole app, backed by a disk cache and a
 * URL-connection network stack, and hands it out through a shared instance.
 */
package player.video.videoplayer.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

import player.video.videoplayer.HDVideoPlayerApplication;

/**
 * Singleton class to handle all the requests in the application.
 */
public class RequestManager {

  private static RequestManager instance;
  private RequestQueue requestQueue;
  
  private RequestManager(Context context) {
    init(context);
  }
  
  private void init(Context context) {
    // The limit is in the units sizeOf returns, which are bytes, so 26214400 allows 25 MiB of
    // bitmaps.
    BitmapLruCache imageCache = new BitmapLruCache(26214400);
    requestQueue = createRequestQueue(context);
    new ImageLoader(requestQueue, imageCache);
  }

  private static RequestQueue createRequestQueue(Context context) {
    File cacheDir = context.getExternalCacheDir();
    // External cache storage can be unavailable, so the app's internal cache directory is used
    // instead.
    if (cacheDir == null) cacheDir = context.getCacheDir();
    File htmlCache = new File(cacheDir, "logos");
    htmlCache.mkdirs();
    RequestQueue queue = new RequestQueue(new DiskBasedCache(htmlCache), new BasicNetwork(new HurlStack()));
    // The queue dispatches nothing until it is started, so it is started before any caller can add
    // a request.
    queue.start();
    return queue;
  }
  
  public static RequestManager getInstance() {
    // The first call creates the instance from the application context, and later calls return
    // that same one.
    if (instance == null)
      instance = new RequestManager(HDVideoPlayerApplication.getAppContext());
    return instance;
  }

  public RequestQueue getRequestQueue() {
    if (requestQueue == null) {
      throw new IllegalStateException("RequestQueue is not initialized");
    } else {
      return requestQueue;
    }
  }
}
