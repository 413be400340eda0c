package player.video.videoplayer.request;

import android.content.Context;

import c.a.a.o;
import c.a.a.w.h;
import c.a.a.w.i;

import java.io.File;

import player.video.videoplayer.HDVideoPlayerApplication;

/**
 * Singleton class to handle all the requests in the application.
 */
public class RequestManager {

  private static RequestManager instance;
  private o requestQueue;
  
  private RequestManager(Context context) {
    init(context);
  }
  
  private void init(Context context) {
    // 26214400 bytes is 25 * 1024 * 1024, so bitmaps are capped at 25 MiB in total.
    BitmapLruCache imageCache = new BitmapLruCache(26214400);
    requestQueue = createRequestQueue(context);
    new i(requestQueue, imageCache);
  }

  private static o createRequestQueue(Context context) {
    File cacheDir = context.getExternalCacheDir();
    // getExternalCacheDir() returns null when shared storage is unavailable, so the internal cache
    // is used instead.
    if (cacheDir == null) cacheDir = context.getCacheDir();
    // mkdirs() just returns false if the folder already exists, so repeated setup is harmless.
    File htmlCache = new File(cacheDir, "logos");
    htmlCache.mkdirs();
    o q = new o(new c.a.a.w.d_2(htmlCache), new c.a.a.w.b_2(new h()));
    q.b();
    return q;
  }
  
  public static RequestManager getInstance() {
    // Built once, with the application context rather than an activity's.
    if (instance == null)
      instance = new RequestManager(HDVideoPlayerApplication.getAppContext());
    return instance;
  }

  public o getRequestQueue() {
    if (requestQueue == null) {
      throw new IllegalStateException("RequestQueue is not initialized");
    } else {
      return requestQueue;
    }
  }
}
