/*
 * Keeps a static map from URL to weakly held bitmap and shows cached images, queueing a background
 * load for any image missing from memory. At most one ImageLoaderThread is kept: a live loader
 * gets the view appended, otherwise a new one starts, and the loader clears the reference when it
 * ends. Loading reads bytes from a disk cache file named by the URL's hash, or downloads them when
 * the network is available, optionally saving them, then decodes them downsampled. loadFromDisk
 * reads a named file from any cache folder.
 */
package player.video.videodownloader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import player.video.videodownloader.App;
import player.video.videodownloader.entity.ImageDownloadbleView;
import player.video.videodownloader.thread.ImageLoaderThread;

public class BitmapStore
{
    private static ImageLoaderThread loaderThread;

    /**
     * Weak references let bitmaps be reclaimed, so an entry can outlive its bitmap and counts as a
     * miss.
     */
    public static HashMap<String, WeakReference<Bitmap>> bitmaps;

    public static Bitmap loadFromDisk(String filename, String folderpath)
    {
        try {
            String filePath = null;
            // When external storage is not mounted there is no path, and the result is null.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                filePath = DownloadUtils.getCacheFilePath(filename, App.getAppContext(), folderpath);
            }
            if (filePath == null)
                return null;

            File file = new File(filePath);
            if (!file.exists())
                return null;

            byte[] data = DownloadUtils.readFile(file);
            // Bytes that do not decode as an image give null from BitmapFactory.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        catch (Exception e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(String url, boolean cache)
    {
        try {
            byte[] data = loadBytes(App.getAppContext(), url, cache);
            if (data != null) {
                return decodeSampled(data);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static Bitmap decodeSampled(byte[] data)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only pass reads the dimensions without allocating pixels.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int reqWidth = 480;
        int reqHeight = 480;
        int h = options.outHeight;
        int w = options.outWidth;
        int inSampleSize = 1;
        // Halves while both sides exceed 480: a 2000x1500 image goes to 1000x750, then 500x375,
        // and stops with inSampleSize 4.
        while ((w > reqWidth) && (h > reqHeight)) {
            w /= 2;
            h /= 2;
            inSampleSize *= 2;
        }

        BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
        sampledOptions.inSampleSize = inSampleSize;
        options.inScaled = false;

        return BitmapFactory.decodeByteArray(data, 0, data.length, sampledOptions);
    }

    public static void putBitmap(String url, Bitmap bitmap)
    {
        if (url != null && bitmap != null) {
            if (bitmaps == null) {
                bitmaps = new HashMap<>();
            }
            bitmaps.put(url, new WeakReference<>(bitmap));
        }
    }

    private static void queueLoad(ImageDownloadbleView downloadbleView, boolean cached)
    {
        // A live loader takes the view onto its stack instead of a second thread being started.
        if (loaderThread != null && loaderThread.isAlive())
        {
            loaderThread.addView(downloadbleView, cached);
        }
        else
        {
            loaderThread = new ImageLoaderThread(downloadbleView, cached);
            loaderThread.start();
        }
    }

    public static void removeLoader(ImageLoaderThread imageLoaderThread)
    {
        // Only the current loader clears the reference, so an older thread ending late cannot drop
        // a newer one.
        if (loaderThread != null && loaderThread == imageLoaderThread)
            loaderThread = null;
    }

    /**
     * Returns true only when the bitmap was shown from memory; a miss queues a load and returns
     * false.
     */
    public synchronized static boolean showCached(String url, ImageDownloadbleView downloadbleView, boolean cache)
    {
        boolean result = false;
        synchronized (BitmapStore.class) {
            if (url != null) {
                try {
                    if (bitmaps == null) {
                        bitmaps = new HashMap<>();
                    }

                    WeakReference<Bitmap> ref = bitmaps.get(url);
                    if (ref != null && ref.get() != null) {
                        downloadbleView.setImageBitmap(ref.get());
                        result = true;
                    } else if (downloadbleView != null) {
                        queueLoad(downloadbleView, cache);
                    }
                }
                catch (Exception ignored) {

                }
            }
        }

        return result;
    }

    private static byte[] loadBytes(Context context, String url, boolean cache)
    {
        try {

            String filePath = null;

            // The cache file name is the URL's hash code in decimal.
            String filename = "" + url.hashCode();
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                filePath = DownloadUtils.getCacheFilePath(filename, App.getAppContext(), "imagecache");
            }
            if (filePath == null)
                return null;

            File file = new File(filePath);
            if (!file.exists()) {

                // With no cached file and no network, nothing is loaded and null is returned.
                if (DownloadUtils.isNetworkAvailable(context)) {
                    byte[] responsedata = DownloadUtils.download(url);
                    if (cache) {
                        DownloadUtils.saveToCache(url, responsedata, "imagecache");
                    }
                    return responsedata;
                }
                return null;

            }

            return DownloadUtils.readFile(file);
        } catch (Exception e) {
            return null;
        }
    }
}
