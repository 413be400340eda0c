/*
 * Static helpers for download files, HTTP fetches and a file cache. createFile creates and
 * pre-sizes the target file, picking a free numbered name on request; isPlainFileName and
 * splitFileName check and split the names. download reads a whole HTTP 200 body into memory.
 * tryDownload and loadVideoInfo wrap it, the latter parsing the bytes into a SearchConfig and
 * optionally caching them. saveToCache and loadFromCache share one key scheme under per-type
 * folders of the external cache directory.
 */
package player.video.videodownloader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.zip.GZIPInputStream;

import player.video.videodownloader.App;
import player.video.videodownloader.database.VideoDbHelper;
import player.video.videodownloader.database.VideoEntryDao;
import player.video.videodownloader.entity.DownloadTask;
import player.video.videodownloader.entity.SearchConfig;

public class DownloadUtils {

    /**
     * 524288 bytes, that is 512 KiB.
     */
    public static final long BLCK_SIZE = 512 * 1024;

    /**
     * Rounds up: 1,000,000 bytes make one full block of 524288 plus a remainder, so 2; exactly
     * 524288 gives 1 and 0 gives 0.
     */
    public static long getBlockCount(long total) {
        long blocks = total / BLCK_SIZE;
        if (blocks * BLCK_SIZE < total) blocks++;
        return blocks;
    }

    // appends "_(n)" to the name until no such file exists in the folder (at most 100 tries)
    private static String uniqueFileName(File copyTo, String fileName , String newName ,  String folder) {
        // Each try builds on the original base name: for an existing "clip.mp4" the tries are
        // "clip_(2).mp4", "clip_(3).mp4" and so on. When copyTo does not exist, newName comes back
        // unchanged, and if the last tried name is taken it is still returned.
        String[] s = splitFileName(fileName);
        int counter = 2;
        while (copyTo.exists() && counter < 100) {
            String name = s[0];
            String extension = s[1];
            newName = name + "_(" + counter + ")";

            if (extension != null && !extension.isEmpty()) {
                newName += "." + extension;
            }
            copyTo = new File(folder + "/" + newName);
            counter++;
        }
        return newName;
    }

    /**
     * Only the extension of the url's last path part is kept. A url ending in "clip.mp4" gives
     * "NewFile.mp4"; with no extension there, as in "http://h.example/clip", the result is
     * "NewFile".
     */
    private static String defaultFileName(String url) {
        try {
            String[] s = splitFileName(url.substring(url.lastIndexOf('/') + 1));
            String extension = s[1];
            if (extension != null && !extension.isEmpty()) {
                return "NewFile." + extension;
            }
        } catch (Exception ignored) {
        }
        return "NewFile";
    }

    /**
     * Makes only the last folder level, and the path is returned whether or not mkdir succeeded;
     * the file itself is not created.
     */
    public static String getCacheFilePath(String filename , Context context , String type){
        File fileDir = new File(context.getExternalCacheDir().getPath()+ "/" + type);
        if(!fileDir.exists()){
            fileDir.mkdir();
        }
        return fileDir.getPath() + "/" + filename;
    }

    /**
     * Returns the name actually used, which differs from the given one only when rename is true
     * and the file exists. Blank names fall back to defaultFileName(url), and names with
     * separators, ".", or ".." fail with IOException. Example: with rename on and "a.mp4" present,
     * "a_(2).mp4" is created and returned.
     */
    public static String createFile(String folder, String name, long length, boolean rename, String url) throws IOException {

        new File(folder).mkdirs();
        if (name == null || name.trim().isEmpty()) {
            name = defaultFileName(url);
        }
        if (!isPlainFileName(name)) {
            throw new IOException("Invalid file name: " + name);
        }
        File file = new File(folder + "/" + name);
        String newName = name;
        if (!rename || !file.exists()) {
            // createNewFile leaves an existing file in place, so without rename the existing file
            // is reused and resized.
            file.createNewFile();
        } else {
            newName = uniqueFileName(file, name, newName, folder);
             file = new File(folder + "/" + newName);
             file.createNewFile();
        }
        // pre-allocate the file to the expected length
        try (RandomAccessFile raf = new RandomAccessFile(folder + "/" + newName, "rw")) {
            // setLength also truncates a longer existing file down to length.
            raf.setLength(length);
        }
        return newName;
    }

    // a single path component that does not refer to the folder itself or its parent
    private static boolean isPlainFileName(String name) {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && !name.equals(".") && !name.equals("..");
    }

    /**
     * Returns null when nothing was downloaded or parsing failed. The bytes are decoded with the
     * platform default charset, and they are cached, under the "appdata" type, only after a
     * successful parse.
     */
    public static SearchConfig loadVideoInfo(String url, boolean saveToCache) {
        try {
            byte[] bytes = tryDownload(url);
            if (bytes != null) {
                String jsonString = new String(bytes);
                SearchConfig searchConfig = SearchConfig.parse(jsonString);
                if (!saveToCache) return searchConfig;
                saveToCache(url, bytes, "appdata");
                return searchConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The key is the url's hashCode in decimal, the same key loadFromCache computes. Nothing is
     * written when external storage is not mounted or bytes is null, and write errors are dropped.
     */
    public static void saveToCache(String url, byte[] bytes, String type) {
        String key = url.hashCode() + "";
        String p;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
             p = getCacheFilePath(key, App.getAppContext(), type);
        }else {
            p = null;
        }
        if (p != null && bytes != null){
            try {
                FileOutputStream fos = new FileOutputStream(p);
                fos.write(bytes);
                fos.flush();
                fos.close();
            }catch (Exception ignored){
            }
        }
    }

    public static void saveDownload(DownloadTask task) {
        try {
            VideoEntryDao.save(task , VideoDbHelper.getInstance().getWritableDatabase());
        } catch (Exception ignored) {
        }
    }


    /**
     * True while the active network is connected or connecting; false when there is none.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, frame);
        return frame.toByteArray();
    }

    public static byte[] readFile(File f) {
        try {
            FileInputStream fis = new FileInputStream(f);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            fis.close();
            return bos.toByteArray();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Null when storage is not mounted, the file is missing or reading fails.
     */
    public static byte[] loadFromCache(String url, String type) {
        try {
            String key = url.hashCode() + "";
            String path;
            if (Environment.getExternalStorageState(). equals(Environment.MEDIA_MOUNTED)) {
                path = getCacheFilePath(key, App.getAppContext(), type);
            }else {
                path = null;
            }
            if (path == null) return null;
            File file = new File(path);
            if (!file.exists()){
                return null;
            }else {
                return readFile(file);
            }
        } catch (Exception ignored) {
            return null;
        }

    }

    /**
     * Only a 200 response with a non-empty body yields bytes; another status or an empty body
     * gives null, while connect or read failures throw. Both timeouts are 30 seconds, and the body
     * is unzipped when Content-Encoding says gzip.
     */
    public static byte[] download(String url) throws IOException {
        ByteArrayOutputStream bos;
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        String contentEncoding = conn.getContentEncoding();
        int res = conn.getResponseCode();
        if (res == HttpURLConnection.HTTP_OK){
            InputStream is = conn.getInputStream();

            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")){
                is = new GZIPInputStream(is);
            }
            bos = new ByteArrayOutputStream();

            int len;
            byte[] buf = new byte[1024];
            do {
                len = is.read(buf);
                if (len > 0){
                    bos.write(buf,0,len);
                }
            }while (len >= 0);
            byte[] bytes = bos.toByteArray();
            is.close();
            bos.close();
            conn.disconnect();
            if (bytes != null && bytes.length > 0){
                return bytes;
            }
        } else {
            conn.disconnect();
        }

        return null;
    }

    /**
     * Prints and drops any exception from download, returning null instead.
     */
    public static byte[] tryDownload(String url) {
        try {
            byte[] bytes = download(url);
            if (bytes != null) return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getFileNameFromUrl(String url) {
        try {
            if (!url.equals("")) {
                int slash = url.lastIndexOf("/");
                if (slash > 0) {

                    int queryIndex = url.lastIndexOf("?");

                    // A '?' before the last slash belongs to the path, so the name then runs to
                    // the end of the url.
                    int endIndex = queryIndex > slash ? queryIndex : url.length();

                    String name = url.substring(slash + 1, endIndex);

                    name = URLDecoder.decode(name, "UTF-8");

                    // Decoding can turn %2F or %5C into separators; only the text after the last
                    // one is kept.
                    int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
                    if (sep >= 0) {
                        name = name.substring(sep + 1);
                    }

                    if (isPlainFileName(name)) {
                        return name;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "Video File";
    }

    /**
     * Splits at the last dot that has at least one non-dot character after it, so "clip.final.mp4"
     * gives ["clip.final", "mp4"]. Names without such a dot, like "clip" or "clip.", give [name,
     * ""], and a null name gives [null, ""].
     */
    public static String[] splitFileName(String fileName) {
        try {
            String[] s = fileName.split("\\.(?=[^\\.]+$)");
            if (s.length > 1){
                return s;
            }
        } catch (Exception ignored) {
        }
        return new String[]{fileName , ""};
    }
}
