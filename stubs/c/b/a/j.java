// Stand-in for Glide's RequestBuilder (c.b.a.j): into(ImageView) decodes the source on a background
// thread (an image by BitmapFactory, else a video frame by ThumbnailUtils / MediaMetadataRetriever;
// file paths, file:// and content:// URIs and http(s) URLs) and posts the bitmap to the view on the main thread.
package c.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class j {
    private static final int MAX_SIDE = 512;
    private final Context context;
    private final String source;

    j(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    /** into */
    public void a(final ImageView view) {
        synchronized (c_2.TARGETS) {
            c_2.TARGETS.put(view, this);
        }
        view.setImageDrawable(null);
        if (source == null) return;
        c_2.DECODERS.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode();
            } catch (Exception | OutOfMemoryError ignored) {
                // nothing to show: the view stays empty
            }
            final Bitmap result = bitmap;
            if (result != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    synchronized (c_2.TARGETS) {
                        if (c_2.TARGETS.get(view) != this) return;
                        c_2.TARGETS.remove(view);
                    }
                    view.setImageBitmap(result);
                });
            }
        });
    }

    private Bitmap decode() throws Exception {
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            byte[] bytes = download(source);
            Bitmap image = bytes == null ? null : decodeBytes(bytes);
            return image != null ? image : frameOf(null, source);
        }
        if ("content".equals(scheme)) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                Bitmap image = in == null ? null : decodeBytes(readAll(in));
                if (image != null) return image;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                return scale(retriever.getFrameAtTime());
            } finally {
                retriever.release();
            }
        }
        String path = "file".equals(scheme) ? uri.getPath() : source;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
            return BitmapFactory.decodeFile(path, options);
        }
        File file = new File(path);
        if (!file.isFile()) return null;
        try {
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file, new Size(MAX_SIDE, MAX_SIDE), null);
            if (thumb != null) return thumb;
        } catch (Exception ignored) {
            // fall back to the retriever below
        }
        return frameOf(path, null);
    }

    private Bitmap frameOf(String path, String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path != null) retriever.setDataSource(path);
            else retriever.setDataSource(url, new HashMap<String, String>());
            return scale(retriever.getFrameAtTime());
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        while (Math.max(width, height) / (sample * 2) >= MAX_SIDE) sample *= 2;
        return sample;
    }

    private static Bitmap decodeBytes(byte[] bytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        if (bounds.outWidth <= 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private static Bitmap scale(Bitmap frame) {
        if (frame == null) return null;
        int side = Math.max(frame.getWidth(), frame.getHeight());
        if (side <= MAX_SIDE) return frame;
        float factor = (float) MAX_SIDE / side;
        return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * factor),
                Math.round(frame.getHeight() * factor), true);
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() / 100 != 2) return null;
            String type = connection.getContentType();
            if (type != null && !type.startsWith("image/")) return null;
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
        return out.toByteArray();
    }
}
