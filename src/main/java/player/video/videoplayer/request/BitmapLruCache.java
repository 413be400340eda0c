package player.video.videoplayer.request;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache
  extends b.e.e_2<String, Bitmap>
  implements ImageLoader.ImageCache
{
  public BitmapLruCache(int maxSize)
  {
    super(maxSize);
  }
  
  // Size of an entry in bytes
  @Override
  public int b(String key, Bitmap bitmap)
  {
    // Counts bytes, so maxSize is a byte budget: a 400-byte row times 100 rows counts 40000.
    return bitmap.getRowBytes() * bitmap.getHeight();
  }
}
