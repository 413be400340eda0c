/*
 * Keeps decoded bitmaps in memory under string keys for Volley's image loader, evicting the least
 * recently used entries once their summed byte size exceeds maxSize.
 */
package player.video.videoplayer.request;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache
  extends LruCache<String, Bitmap>
  implements ImageLoader.ImageCache
{
  public BitmapLruCache(int maxSize)
  {
    super(maxSize);
  }
  
  // Size of an entry in bytes
  @Override
  public int sizeOf(String key, Bitmap bitmap)
  {
    return bitmap.getRowBytes() * bitmap.getHeight();
  }
}
