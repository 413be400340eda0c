/*
 * Loads bitmaps for a stack of weakly held views on a background thread, newest view first, until
 * the stack empties or the pool budget runs out. Each pass pops one view and loads the bitmap for
 * its URL through BitmapStore. It sets the bitmap only if the view still shows that URL, and
 * stores it in BitmapStore's map either way. On exit the thread deregisters itself from
 * BitmapStore, so the next request starts a new loader.
 */
package player.video.videodownloader.thread;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.Stack;

import player.video.videodownloader.entity.ImageDownloadbleView;
import player.video.videodownloader.util.BitmapStore;

public class ImageLoaderThread extends Thread
{
    private Stack<WeakReference<ImageDownloadbleView>> viewStack = new Stack<>();

    private int pool;
    private boolean cache = false;

    public ImageLoaderThread(ImageDownloadbleView downloadbleView, boolean enableCache)
    {
        if (downloadbleView != null) {
            viewStack.push(new WeakReference<>(downloadbleView));
        }
        // Budget of fifteen passes; each loop pass spends one, whether or not a bitmap loads.
        pool = 15;
        this.cache = enableCache;
    }

    public void addView(final ImageDownloadbleView downloadbleView, boolean cache)
    {
        this.cache = cache;
        try {
            if (viewStack != null) {
                // More than fifteen queued views means a stale backlog, so it is dropped before
                // the new view is pushed.
                if (viewStack.size() > 15) {
                    viewStack.clear();
                }
                viewStack.push(new WeakReference<>(downloadbleView));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Adding a view tops the budget up by one, but only while it is below five.
        if (pool < 5)
            pool++;
    }

    @Override
    public void run()
    {
        while (viewStack != null && !viewStack.isEmpty() && pool > 0) {
            try {
                ImageDownloadbleView downloadbleView = viewStack.pop().get();
                if (downloadbleView != null) {
                    String url = downloadbleView.getUrl();
                    if (url != null) {

                        Bitmap bitmap = BitmapStore.loadBitmap(url, cache);

                        String newURL = downloadbleView.getUrl();
                        if (downloadbleView != null) {
                            if (newURL != null && url.equalsIgnoreCase(newURL))
                                downloadbleView.setBitmapImage(bitmap);
                            BitmapStore.putBitmap(url, bitmap);
                        }
                    }

                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            pool--;
        }
        BitmapStore.removeLoader(this);
    }
}
