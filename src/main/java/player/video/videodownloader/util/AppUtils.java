/*
 * Static helpers for the downloader: they parse and format numbers, sizes, speeds and time left,
 * classify files by suffix, find removable storage roots, and query installed packages and network
 * state, with small TextView, toast and browser shortcuts. Several methods share the app
 * preferences from App.getPreferences(). getInstallTime stores the time of its first call under
 * "installedTimeInMills", and hasElapsedDays measures from that value. checkPackageInstalled sets
 * the "checkAppsInstalled" flag, and areAppsInstalled reads that flag before doing any lookup.
 * getFileInfo makes a request to a URL and passes the content-length header through formatSize.
 */
package player.video.videodownloader.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.os.EnvironmentCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

import player.video.videodownloader.App;
import player.video.videodownloader.entity.KeyValue;
import player.video.videoplayer.R;

public class AppUtils {
    /**
     * Coarse categories that getFileType derives from file-name suffixes; getFileTypeIcon gives
     * VIDEO its own icon and every other value the default icon.
     */
    public enum FileType {
        VIDEO,
        MUSIC,
        ARCHIVE,
        UNKNOWN
    }

    /**
     * Returns the parsed value, or defaultVal when s is null, is not a plain decimal integer, or
     * is outside int range; for example "12a" with default 5 gives 5. The stack trace is printed
     * before the fallback is returned.
     */
    public static int parseIntOrDefault(CharSequence s, int defaultVal){
        try{
            return Integer.parseInt(s.toString());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return defaultVal;
    }

    public static int getFileTypeIcon(FileType type){
        switch (type){
            case VIDEO:
                return R.drawable.ic_video_icon;
        }

        return R.drawable.ic_default_icon;
    }

    /**
     * One hour is 3600000 ms, so 2 hours gives 7200000.
     */
    public static long hoursToMillis(int hours){
        return hours * 3600000;
    }

    /**
     * Loads the drawable for the resource id. Below Lollipop it is wrapped with DrawableCompat and
     * mutated, so a tint applied to it later stays local to this instance. Any failure while
     * loading returns null.
     */
    public static Drawable getTintedDrawable(Context context, int id) {
        try{
            Drawable icon = ContextCompat.getDrawable(context, id);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                icon = DrawableCompat.wrap(icon).mutate();
            }
            return icon;
        }
        catch (Exception ex){
            return null;
        }

    }

    /**
     * Picks the largest binary unit (steps of 1024) that the speed stays under and prints two
     * decimals, so 1536 gives "1.50 kB/s" and 3145728 gives "3.00 MB/s". The default locale is
     * used, so the decimal separator may be a comma.
     */
    @SuppressLint("DefaultLocale")
    public static String formatSpeed(float speed) {
        if (speed < 1024) {
            return String.format("%.2f B/s", speed);
        } else if (speed < 1024 * 1024) {
            return String.format("%.2f kB/s", speed / 1024);
        } else if (speed < 1024 * 1024 * 1024) {
            return String.format("%.2f MB/s", speed / 1024 / 1024);
        } else {
            return String.format("%.2f GB/s", speed / 1024 / 1024 / 1024);
        }
    }

    /**
     * Uses the same 1024-step ladder as formatSpeed, but for byte counts. Values below 1024,
     * including negative ones, print as a whole number such as "512 B". Larger values get two
     * decimals, so 1572864 becomes "1.50 MB".
     */
    @SuppressLint("DefaultLocale")
    public static String formatSize(long size) {
        if (size < 1024) {
            try{
                return String.format("%d B", size);
            }
            catch (Exception e){
                return "NA";
            }
        } else if (size < 1024 * 1024) {
            return String.format("%.2f kB", size / 1024f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format("%.2f MB", size / 1024f / 1024);
        } else {
            return String.format("%.2f GB", size / 1024f / 1024 / 1024);
        }
    }

    // Appends the top-level part of the MIME type (e.g. "video") to the base directory
    public static String getFolderForMimeType(String mimeType, String baseDir) {
        if (mimeType == null) {
            return baseDir;
        }
        try {
            // With no slash, indexOf returns -1 and substring throws, so the catch falls through
            // to baseDir; for example "audio/mpeg" with base "/sdcard/Dl" gives
            // "/sdcard/Dl/audio".
            String topType = mimeType.substring(0, mimeType.indexOf("/"));
            // Only letters, digits, underscore, dot and hyphen may appear in the top type, so a
            // value containing a space or semicolon leaves the result at baseDir.
            if (Pattern.compile("^[a-zA-Z0-9_.-]*$").matcher(topType).matches()) {
                return baseDir + "/" + topType;
            }
        } catch (Exception e) {
        }
        return baseDir;
    }

    /**
     * Takes getFileExtension's result and drops the leading dot, so "clip.MP4?x=1" yields "mp4". A
     * path without a dot yields null, and a null path throws inside getFileExtension.
     */
    public static String getExtensionWithoutDot(String path, boolean bLowerCase) {
        String extension = AppUtils.getFileExtension(path);
        if (extension != null && extension.startsWith("."))
            return extension.substring(1);
        return extension;
    }

    /**
     * Runs the shell "mount" command, waits for it to finish, then reads all its output. It keeps
     * lines that mention vold, one of the listed filesystems and rw, skipping any line containing
     * "asec". From each kept line it adds every space-separated token that starts with "/" and
     * does not contain "vold"; this drops the vold device path and keeps paths such as the mount
     * point. The set removes duplicates, and any failure leaves the output empty and the set
     * empty.
     */
    public static HashSet<String> getMountPoints() {
        HashSet<String> pointsList = new HashSet<String>();
        String output = "";
        try {

            Process process = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
            process.waitFor();
            InputStream is = process.getInputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                // Each chunk of up to 1024 bytes is decoded with the default charset and appended.
                output = output + new String(buffer, 0, count);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String line : output.split("\n")) {
            boolean containsAsec = line.toLowerCase(Locale.US).contains("asec");
            boolean matchesDriver = line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*");
            if (!containsAsec && matchesDriver) {
                for (String part : line.split(" ")) {
                    boolean startWithSlash = part.startsWith("/");
                    boolean containsDev = part.toLowerCase(Locale.US).contains("vold");
                    if (!startWithSlash || containsDev) {
                        continue;
                    }
                    pointsList.add(part);
                }
            }
        }
        return pointsList;
    }

    /**
     * Collects removable storage roots from the app's per-volume external files directories,
     * skipping the primary one returned by getExternalFilesDir. Each remaining path is cut just
     * before "/Android/data" and canonicalised where possible, so
     * "/storage/sdcard1/Android/data/pkg/files/external" becomes "/storage/sdcard1". A path is
     * kept only if the volume is removable (Lollipop and later) or currently mounted (older
     * versions).
     */
    public static HashSet<String> getExternalStorageRoots(Context con) {
        HashSet<String> roots = new HashSet<String>();
        // The returned array may hold null entries for volumes that are unavailable, hence the
        // null check below.
        File[] files = con.getExternalFilesDirs("external");
        for (File file : files) {
            if (file != null && !file.equals(con.getExternalFilesDir("external"))) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index >= 0) {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        File f = new File(path);
                        // Canonicalisation resolves symbolic links; if it throws, the prefix is
                        // kept as it was cut.
                        path = f.getCanonicalPath();
                    } catch (IOException e) {
                    }

                    boolean addPath = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        addPath = Environment.isExternalStorageRemovable(file);
                    } else {
                        addPath = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file));
                    }
                    if (addPath)
                        roots.add(path);
                }

            }
        }
        return roots;
    }

    /**
     * KitKat and later use the files-dirs discovery with the application context; older versions
     * fall back to parsing mount output.
     */
    public static HashSet<String> getStorageRoots() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return AppUtils.getExternalStorageRoots(App.getAppContext());
        }
        return AppUtils.getMountPoints();
    }


    /**
     * Any ActivityNotFoundException raised when no app can view the URL reaches the caller.
     */
    public static void openUrlInBrowser(Context con, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        con.startActivity(browserIntent);
    }

    public static void setTextOrEmpty(TextView field, String msg) {
        field.setText(msg == null ? "" : msg);
    }

    /**
     * Returns true at once when the "checkAppsInstalled" preference is set, which
     * checkPackageInstalled records on its first successful lookup. Otherwise it checks each
     * comma-separated name, untrimmed, and returns true on the first installed one. With "a.b,c.d"
     * and only c.d installed, it returns true and sets the flag, so later calls skip all lookups.
     * A null list or any exception gives false.
     */
    public static boolean areAppsInstalled(String packages){
        try{
            boolean appsChecked = App.getPreferences().getBoolean("checkAppsInstalled", false);
            if(appsChecked){
                return appsChecked;
            }
            if(packages != null){
                String[] packageNames = packages.split(",");
                for (String packageName : packageNames) {
                    if (checkPackageInstalled(packageName)) {
                        return true;
                    }
                }
                return false;
            }
        }
        catch (Exception e){

        }
        return false;
    }

    /**
     * Above one hour it shows whole hours plus the whole minutes of the remainder: 3700 s gives "1
     * hrs 1 mins left", 7200 s gives "2 hrs left" and 3630 s gives "1 hrs 0 mins left". From 61 to
     * 3600 s it shows whole minutes, so 3600 gives "60 mins left". At 60 s or less it shows
     * seconds.
     */
    public static String formatTimeLeft(int seconds){
        if(seconds > 3600){
            int minutes = seconds % 3600;
            String min = minutes > 0 ? minutes / 60 + " mins left" : "left";
            return (seconds / 3600) + " hrs " + min;
        }
        else if(seconds > 60){
            return (seconds / 60) + " mins left";
        }

        return seconds + " secs left";
    }

    /**
     * Null or empty text clears the field and hides it with GONE. Other text is set and makes the
     * field VISIBLE only if it was GONE, so an INVISIBLE field stays invisible.
     */
    public static void setTextOrHide(TextView field, String text){
        if(text == null || text.isEmpty()){
            if(field.getVisibility() == View.VISIBLE) {
                field.setVisibility(View.GONE);
            }
            field.setText("");
        }
        else{
            if(field.getVisibility() == View.GONE) {
                field.setVisibility(View.VISIBLE);
            }
            field.setText(text);
        }
    }

    /**
     * A lookup failure, such as an unknown package name or a null application context, ends as
     * false. Unlike checkPackageInstalled, this writes nothing to preferences.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            Context con = App.getAppContext();
            PackageInfo packageInfo = con.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The first call stores the current time with a synchronous commit, and later calls return
     * that stored value, so the value is the time this method first ran. The value -1 marks that
     * nothing is stored yet.
     */
    public static long getInstallTime(){
        SharedPreferences prefs = App.getPreferences();
        long installedTime = prefs.getLong("installedTimeInMills", -1);
        if(installedTime != -1){
            return installedTime;
        }
        Calendar cal = Calendar.getInstance();
        long installTime = cal.getTimeInMillis();
        prefs.edit().putLong("installedTimeInMills", installTime).commit();
        return installTime;
    }

    public static String getFileExtension(String uri) {
        if (uri.indexOf("?") > -1) {
            uri = uri.substring(0, uri.indexOf("?"));
        }
        if (uri.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = uri.substring(uri.lastIndexOf("."));
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();
        }
    }


    /**
     * Zero or negative days always gives false. Otherwise the current time must be past the stored
     * install time plus days × 86400000 ms, computed in long arithmetic; days = 3 needs more than
     * 259200000 ms. Calling this also sets the install time if none was stored.
     */
    public static boolean hasElapsedDays(int days) {
        if(days <= 0){
            return false;
        }
        Calendar cal = Calendar.getInstance();
        long currentTimeInMillis = cal.getTimeInMillis();
        long installedTime = getInstallTime();
        if(currentTimeInMillis > (installedTime + days * 86400000L)){
            return true;
        }
        return false;
    }

    /**
     * Suffix checks are case-sensitive and run in the order music, video, archive, so "clip.MP4"
     * is UNKNOWN. A null name throws inside the try and also gives UNKNOWN.
     */
    public static FileType getFileType(String fileName){
        try {
            if (fileName.endsWith(".mp3") || fileName.endsWith(".wav") || fileName.endsWith(".flac"))
                return FileType.MUSIC;
            if (fileName.endsWith(".mp4") || fileName.endsWith(".mpeg") || fileName.endsWith(".rm")
                    || fileName.endsWith(".rmvb") || fileName.endsWith(".flv") || fileName.endsWith(".webm"))
                return FileType.VIDEO;
            if (fileName.endsWith(".zip") || fileName.endsWith(".rar") || fileName.endsWith(".7z")
                    || fileName.endsWith(".gz") || fileName.endsWith("tar") || fileName.endsWith(".bz"))
                return FileType.ARCHIVE;

            return FileType.UNKNOWN;
        }
        catch (Exception e){
            return FileType.UNKNOWN;
        }
    }

    /**
     * Uses the application context, so it works without an activity; resId must be a string
     * resource.
     */
    public static void showToast(int resId){
        Context con = App.getAppContext();
        Toast.makeText(con, resId, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * With no application context it reports the network as available; otherwise it uses the
     * connected-or-connecting state of the active network.
     */
    public static boolean isNetworkAvailable() {
        Context context = App.getAppContext();
        if (context == null) {
            return true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Trims before parsing; null, blank, non-numeric or out-of-range input all give -1, the same
     * value as a real "-1".
     */
    public static long parseLongOrDefault(String num){
        if(num == null){
            return -1;
        }
        try{
            return Long.parseLong(num.trim());
        }
        catch (Exception e){

        }
        return -1;
    }

    /**
     * The write is synchronous, and once the flag is set, areAppsInstalled returns true without
     * checking until the preference is cleared.
     */
    public static void markAppsChecked(){
        App.getPreferences().edit().putBoolean("checkAppsInstalled", true).commit();
    }

    /**
     * Reading the header makes the request. A KeyValue is built from the content type, the
     * formatted size and the raw size only when content-length is positive; for example 2048
     * yields "2.00 kB" and 2048. A missing header, a non-numeric value or any failure returns
     * null.
     */
    public static KeyValue getFileInfo(String url){
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            long fSize = parseLongOrDefault(conn.getHeaderField("content-length"));
            String contentType = conn.getContentType();
            conn.disconnect();
            if (fSize > 0) {
                return new KeyValue(contentType, AppUtils.formatSize(fSize), fSize);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the generic error when a network is reported available and the no-network message
     * otherwise.
     */
    public static void showNetworkError(){
        int msg = AppUtils.isNetworkAvailable() ? R.string.unknown_error : R.string.no_netwok_error;
        AppUtils.showToast(msg);
    }

    /**
     * Does the same lookup as isPackageInstalled, but on success also sets the flag that makes
     * areAppsInstalled return true from then on.
     */
    public static boolean checkPackageInstalled(String packageName){
        try {
            Context con = App.getAppContext();
            PackageInfo packageInfo = con.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            AppUtils.markAppsChecked();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
