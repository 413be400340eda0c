// Stand-in for ExoPlayer's utilities (Util): the SDK level, the content type of a media uri or file
// name, and the storage-permission request for local media.
package com.google.android.exoplayer2.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

public final class Util {

    /** The device's SDK level. */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /** Content types returned by inferContentType. */
    private static final int TYPE_DASH = 0;
    private static final int TYPE_SS = 1;
    private static final int TYPE_HLS = 2;
    private static final int TYPE_OTHER = 3;

    private Util() {
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE when one of uris is a local file (file:// or a plain path)
     * and the permission is missing. Returns true only when it asked; the answer then arrives in
     * the activity's onRequestPermissionsResult.
     */
    public static boolean maybeRequestReadExternalStoragePermission(Activity activity,
            Uri... uris) {
        if (SDK_INT < 23) {
            return false;
        }
        for (Uri uri : uris) {
            if (isLocalFile(uri)) {
                if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(
                            new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /** The content type of uri, from its path's ending. */
    public static int inferContentType(Uri uri) {
        String path = uri.getPath();
        return path == null ? TYPE_OTHER : inferContentType(path);
    }

    /** The content type of a file name or path, from its ending. */
    public static int inferContentType(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        if (name.endsWith(".mpd")) {
            return TYPE_DASH;
        }
        if (name.endsWith(".m3u8")) {
            return TYPE_HLS;
        }
        if (name.endsWith(".ism") || name.endsWith(".isml")
                || name.endsWith(".ism/manifest") || name.endsWith(".isml/manifest")) {
            return TYPE_SS;
        }
        return TYPE_OTHER;
    }

    private static boolean isLocalFile(Uri uri) {
        String scheme = uri.getScheme();
        return scheme == null || scheme.isEmpty() || "file".equals(scheme);
    }
}
