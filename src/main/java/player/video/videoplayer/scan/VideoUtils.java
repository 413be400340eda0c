/*
 * Gathers static helpers: three-way comparisons for the comparators, integer parsing with a
 * fallback, clock-style time formatting, a local IP lookup, MediaStore queries that collect video
 * file paths, a popup toggle, and network and response checks. getUniqueVideoPaths is the entry
 * point the scanner calls. It reads the _data column of external video rows into a set, so each
 * path appears once.
 */
package player.video.videoplayer.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import player.video.videoplayer.HDVideoPlayerApplication;
import player.video.videoplayer.R;

public class VideoUtils {
    /**
     * Filled with four device model names when the class loads.
     */
    private static final Set<String> BUGGY_DEVICES = new HashSet();

    static {
        BUGGY_DEVICES.add("HTC One V");
        BUGGY_DEVICES.add("HTC One S");
        BUGGY_DEVICES.add("HTC One X");
        BUGGY_DEVICES.add("HTC One XL");

    }

    /**
     * Returns -1, 0 or 1 by direct comparison, so unlike subtracting the values it cannot overflow
     * for extreme inputs.
     */
    public static int compareInts(int first, int second) {
        return first < second ? -1 : first == second ? 0 : 1;
    }

    /**
     * Same -1, 0 or 1 contract for longs; VideoFileComparator feeds ids and times through it.
     */
    public static int compareLongs(long first, long second) {
        return first < second ? -1 : first == second ? 0 : 1;
    }

    /**
     * Trims before parsing, so " 42 " gives 42; null, "4.2" or a value beyond int range throws and
     * returns defaultValue.
     */
    public static int parseIntOrDefault(java.lang.String value, int defaultValue)
    {
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (java.lang.Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Seconds are always padded, and minutes are padded only when hours are shown: 65000 ms gives
     * "1:05" and 3725000 ms gives "1:02:05".
     */
    public static String formatTime(long millis) {
        boolean negative;
        int seconds;
        int minutes;
        if (millis < 0) {
            negative = true;
        } else {
            negative = false;
        }

        long totalSeconds = Math.abs(millis) / 1000;
        seconds = (int) (totalSeconds % 60);
        minutes = (int) ((totalSeconds / 60) % 60);
        // Hours are not wrapped, so durations over a day show an hour count above 23.
        long totalHours = (totalSeconds / 60) / 60;
        int hours = (int) totalHours;
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);

        decimalFormat.applyPattern("00");
        String format = totalHours > 0 ?
                 (!negative ? "" : "-") + hours + ":" +
                decimalFormat.format(minutes) :
                (!negative ? "" : "-") + minutes;
        format = format + ":" + decimalFormat.format(seconds);
        return format;
    }

    /**
     * Returns the first non-loopback address of the requested family in interface enumeration
     * order, or "" when none matches or enumeration throws.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        // Any address text without a colon is counted as IPv4.
                        boolean isIPv4 = hostAddress.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) {
                                return hostAddress;
                            }
                        } else if (!isIPv4) {
                            // Strip the IPv6 zone suffix after '%'
                            int indexOf = hostAddress.indexOf('%');
                            // For example, "fe80::1%wlan0" becomes "FE80::1".
                            return indexOf < 0 ? hostAddress.toUpperCase() : hostAddress.substring(0, indexOf).toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns each distinct _data value of external MediaStore videos; a null cursor yields an
     * empty set.
     */
    private static HashSet<String> queryVideoPathSet(Context context) {
        String[] paths = queryDataColumn(context);
        ArrayList pathList = new ArrayList();
        for (String path : paths) {
            pathList.add(path);
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null);
        HashSet<String> hashSet = new HashSet();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                hashSet.add(cursor.getString(cursor.getColumnIndex("_data")));
            }
            cursor.close();
        }

        return hashSet;
    }
    /**
     * Makes the popup anchor and image under the given view visible; it never hides them.
     */
    public static void showPopup(View view){
        try {
            // The exception from a missing view is swallowed.
            view.findViewById(R.id.view_popup_anchor).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_view_popup).setVisibility(View.VISIBLE);
        } catch (java.lang.Exception e) {
        }
    }
    /**
     * True on API level ICE_CREAM_SANDWICH or newer.
     */
    public static boolean supportsIcs() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }


    /**
     * Rejects null or any text containing the exact lowercase tag "<html>"; "<HTML>" would pass.
     */
    public static boolean isValidResponse(String serverResponse) {
        if (serverResponse == null || serverResponse.contains("<html>")) {
            return false;
        }
        return true;
    }

    /**
     * Uses the application context, so no Activity is needed; returns false when there is no
     * active network or it is not connected.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) HDVideoPlayerApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Reads the first projected column, _data, for every external video row into an array; the
     * array is empty when the query returns no cursor.
     */
    private static String[] queryDataColumn(Context context) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{"_data"};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        ArrayList arrayList = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            cursor.close();

        }

        return (String[]) arrayList.toArray(new String[arrayList.size()]);
    }
    /**
     * The copy into a second set keeps the same contents; the array order follows HashSet
     * iteration and is unspecified, and collectVideoFiles sorts the items afterwards.
     */
    public static String[] getUniqueVideoPaths(Context context) {
        HashSet videoPathSet = queryVideoPathSet(context);
        Set newSet = new HashSet();
        newSet.addAll(videoPathSet);
        // Logs the path count at error level under the tag "MediaUtility : ".
        Log.e("MediaUtility : ",newSet.size()+"");
        return (String[]) newSet.toArray(new String[newSet.size()]);
    }



}
