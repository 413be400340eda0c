/*
 * Builds the video library from MediaStore paths that still exist on disk, turning each into a
 * VideoItem and sorting the items with VideoFileComparator. loadFolders then groups those items
 * into VideoPlaylist folders named after the last segment of each item's getThumbnailUrl value. It
 * sorts them with VideoFolderComparator and keeps the result in a static cache that
 * getCachedFolders returns. For each video, findMatchingFile looks in the same folder for a
 * companion file accepted by ScanFileFilter, and that file's path becomes the fourth VideoItem
 * argument. formatDuration renders millisecond durations as clock strings.
 */
package player.video.videoplayer.scan;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;

import player.video.videoplayer.model.VideoItem;
import player.video.videoplayer.model.VideoPlaylist;

public class VideoScanner {
    /**
     * Null until loadFolders first succeeds; each later call replaces it, and callers receive this
     * same list, not a copy.
     */
    private static ArrayList<VideoPlaylist> cachedFolders = null;

    public static ArrayList<VideoPlaylist> getCachedFolders() {
        return cachedFolders;
    }

    public static ArrayList<VideoItem> scanVideoFiles(Context context, ScanCallback scanCallback) {
        return collectVideoFiles(context, scanCallback);
    }

    /**
     * Runs the whole scan and grouping synchronously before returning.
     */
    public static ArrayList<VideoPlaylist> loadFolders(Context context, ScanCallback scanCallback) {
        ArrayList<VideoItem> scanVideoFiles = scanVideoFiles(context, scanCallback);
        if (scanVideoFiles == null) {
            return null;
        }
        cachedFolders = groupByFolder(scanVideoFiles);
        return cachedFolders;
    }

    // Builds a VideoItem for every video path known to MediaStore that still exists.
    private static ArrayList<VideoItem> collectVideoFiles(Context context, ScanCallback scanCallback) {
        // Used as an indexable list of the surviving paths, walked in order below; nothing is
        // pushed or popped.
        Stack<File> stack = new Stack<>();
        Set<String> set = new HashSet<>();

        // Keep only the MediaStore video paths that exist on disk
        List<File> list = new ArrayList<>();
        // Paths that MediaStore still lists can point at deleted files, so each one is checked
        // with exists() before use.
        for (String s : VideoUtils.getUniqueVideoPaths(context)) {
            File file = new File(s);
            if (file.exists()) {
                list.add(file);
            }
        }

        stack.addAll(list);

        ScanFileFilter scanFileFilter = new ScanFileFilter();
        VideoFileFilter videoFileFilter = new VideoFileFilter();
        ArrayList<VideoItem> result = new ArrayList<>();

        // Each file is visited exactly once and no directory is expanded, so the result holds
        // exactly the existing MediaStore paths.
        for (int i = 0; i < stack.size(); i++) {
            File child = stack.get(i);
            // A companion file is searched for in the video's own folder; when none qualifies, the
            // fourth argument is null.
            File matchedFile = findMatchingFile(child, scanFileFilter);
            String title = child.getName();
            String subtitlePath = matchedFile != null ? matchedFile.getPath() : null;
            // Size in bytes and modification time are read from the file at scan time.
            result.add(new VideoItem(title, child.getPath(), child.getParent(), subtitlePath, child.length(), child.lastModified()));
        }

        // Items are sorted here, and grouping later keeps this order inside each folder while
        // sorting only the folders.
        Collections.sort(result, new VideoFileComparator());
        return result;
    }

    /**
     * Looks among the files of the source file's folder that the filter accepts:
     * returns the only one there, or else the one whose key equals the source file's key.
     */
    private static File findMatchingFile(File sourceFile, FileFilter filter) {
        try {
            // Single level only — get parent folder
            File parentFolder = sourceFile.getParentFile();
            // A file at a root path, or one whose parent no longer exists, yields null.
            if (parentFolder == null || !parentFolder.isDirectory()) {
                return null;
            }

            // Files in this one folder accepted by the filter (no recursion)
            File[] children = parentFolder.listFiles(filter);
            // listFiles returns null when the folder cannot be read, which is treated as no match.
            if (children == null) {
                return null;
            }

            // Simple case: only 1 accepted file in folder → it's the match
            if (children.length == 1) {
                // The filter also accepts directories, so this sole entry may be a subfolder.
                return children[0];
            }

            // Otherwise pick the file whose key equals the source file's key
            for (File child : children) {
                // Keys are compared ignoring case, and a null key on either side never matches;
                // the first match in listFiles order wins, and that order is not specified.
                String childKey = ScanConfig.getFileKey(child);
                String sourceKey = ScanConfig.getFileKey(sourceFile);
                if (childKey != null && sourceKey != null && childKey.equalsIgnoreCase(sourceKey)) {
                    return child;
                }
            }

            return null;

        } catch (Exception e) {
            // An exception from the filesystem or from getFileKey also ends in no match.
            return null;
        }
    }

    /**
     * Always uses the clock form: 65000 ms gives "1:05", 3725000 ms gives "1:02:05", and -65000 ms
     * gives "-1:05".
     */
    public static String formatDuration(long millis) {
        return formatDurationCompact(millis, false);
    }

    private static String formatDurationCompact(long millis, boolean compact) {
        String result;
        boolean negative;
        boolean showSign;
        int secondValue;
        int leadingValue;
        if (millis < 0) {
            negative = true;
        } else {
            negative = false;
        }
        // Sub-second remainders are dropped, so 999 ms shows as "0:00" and -500 ms shows as
        // "-0:00".
        long totalSeconds = Math.abs(millis) / 1000;
        int seconds = (int) (totalSeconds % 60);
        long totalMinutes = totalSeconds / 60;
        int minutes = (int) (totalMinutes % 60);
        long totalHours = totalMinutes / 60;
        // Hours are not wrapped into days, so 90000000 ms gives 25 hours.
        int hours = (int) totalHours;
        // A fixed US-locale pattern "00" zero-pads to two digits regardless of the device locale.
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        decimalFormat.applyPattern("00");
        String sign = "-";
        if (compact) {
            if (totalHours > 0) {
                StringBuilder sb = new StringBuilder();
                if (!negative) {
                    sign = "";
                }
                sb.append(sign);
                sb.append(hours);
                sb.append("h");
                sb.append(decimalFormat.format((long) minutes));
                sb.append("min");
                result = sb.toString();
            } else if (minutes > 0) {
                StringBuilder sb = new StringBuilder();
                if (negative) {
                    showSign = true;
                } else {
                    showSign = false;
                }
                if (!showSign) {
                    sign = "";
                }
                sb.append(sign);
                sb.append(minutes);
                sb.append("min");
                result = sb.toString();
            } else {
                StringBuilder sb = new StringBuilder();
                if (negative) {
                    showSign = true;
                } else {
                    showSign = false;
                }
                if (!showSign) {
                    sign = "";
                }
                sb.append(sign);
                sb.append(seconds);
                sb.append("s");
                result = sb.toString();
            }
        } else {
            StringBuilder sb = new StringBuilder();
            if (negative) {
                showSign = negative;
            } else {
                showSign = false;
            }
            if (!showSign) {
                sign = "";
            }
            sb.append(sign);
            String suffix = "";
            String separator = ":";
            // Under an hour the leading value is unpadded minutes; from one hour up it is hours,
            // with both minutes and seconds padded.
            if (totalHours > 0) {
                leadingValue = hours;
            } else {
                leadingValue = minutes;
            }
            sb.append(leadingValue);
            sb.append(separator);
            if (totalHours > 0) {
                secondValue = minutes;
            } else {
                secondValue = seconds;
            }
            sb.append(decimalFormat.format((long) secondValue));
            if (totalHours > 0) {
                StringBuilder secondsPart = new StringBuilder();
                secondsPart.append(separator);
                secondsPart.append(decimalFormat.format((long) seconds));
                suffix = secondsPart.toString();
            }
            sb.append(suffix);
            result = sb.toString();
        }
        return result;
    }

    /**
     * Takes the text after the last slash, so "/storage/Movies" gives "Movies". A path whose only
     * slash is the first character, a path with no slash, or null (through the caught exception)
     * gives "Video Files". A trailing slash gives an empty name.
     */
    private static String getFolderName(String path) {
        try {
            int lastIndexOf = path.lastIndexOf("/");
            String str = "Video Files";
            if (lastIndexOf > 0) {
                return path.substring(lastIndexOf + 1, path.length());
            }
            return str;
        } catch (Exception e) {
            return "Video Files";
        }
    }

    /**
     * Returns null for null input; otherwise every item is added to exactly one playlist, in input
     * order, before the playlists are sorted.
     */
    private static ArrayList<VideoPlaylist> groupByFolder(ArrayList<VideoItem> videoItems) {
        ArrayList<VideoPlaylist> folders = new ArrayList<>();
        if (videoItems == null) {
            return null;
        }
        for (int i = 0; i < videoItems.size(); i++) {
            VideoItem videoItem = videoItems.get(i);
            String folderName = getFolderName(videoItem.getThumbnailUrl());
            // An empty or null folder value is named "Video Files", the same bucket getFolderName
            // uses when it cannot find a name.
            if (TextUtils.isEmpty(videoItem.getThumbnailUrl())) {
                folderName = "Video Files";
            }
            addToFolder(folders, folderName, videoItem);
        }
        Collections.sort(folders, new VideoFolderComparator());
        return folders;
    }

    private static void addToFolder(ArrayList<VideoPlaylist> folders, String folderName, VideoItem videoItem) {
        // The time comes from the folder value, not from the video file; for a missing path,
        // File.lastModified gives 0.
        long fileModifiedTime = getFileModifiedTime(videoItem.getThumbnailUrl());
        // The lookup relies on VideoPlaylist.equals matching this probe, which holds the name, a
        // null item list and the time; whether the time takes part is decided by that class.
        int indexOf = folders.indexOf(new VideoPlaylist(folderName, null, fileModifiedTime));
        if (indexOf > -1) {
            VideoPlaylist videoPlaylist = folders.get(indexOf);
            // An entry with a null item list is left in place, and a new playlist for the item is
            // appended after it.
            if (videoPlaylist == null || videoPlaylist.getItems() == null) {
                ArrayList<VideoItem> items = new ArrayList<>();
                items.add(videoItem);
                folders.add(new VideoPlaylist(folderName, items, fileModifiedTime));
                return;
            }
            videoPlaylist.getItems().add(videoItem);
            videoPlaylist.refreshLabel();
            return;
        }
        // With no match, the item starts a new playlist holding just itself.
        ArrayList<VideoItem> newItems = new ArrayList<>();
        newItems.add(videoItem);
        folders.add(new VideoPlaylist(folderName, newItems, fileModifiedTime));
    }

    /**
     * A null path throws inside the try and yields 0, the same value File.lastModified returns for
     * a missing file.
     */
    private static long getFileModifiedTime(String path) {
        try {
            return new File(path).lastModified();
        } catch (Exception e) {
            return 0;
        }
    }

    // Accepts non-hidden directories that are not excluded,
    // and files whose extension is a known media extension.
    private static class ScanFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            if (file.isHidden()) {
                return false;
            }
            // An excluded directory is not rejected here but falls through to the extension test;
            // exclusions match on the whole lowercased path.
            if (file.isDirectory() && !ScanConfig.excludedFolders.contains(file.getPath().toLowerCase(Locale.ENGLISH))) {
                return true;
            }
            String lowerCase = file.getName().toLowerCase(Locale.ENGLISH);
            // The extension is taken from the last dot and keeps the dot, so "Clip.SRT" is checked
            // as ".srt"; a name with no dot is rejected.
            int lastIndexOf = lowerCase.lastIndexOf(".");
            if (lastIndexOf == -1) {
                return false;
            }
            return ScanConfig.mediaExtensions.contains(lowerCase.substring(lastIndexOf));
        }
    }
}
