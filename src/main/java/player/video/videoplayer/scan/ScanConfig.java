/*
 * Holds the shared, mutable static sets the scan reads: skipped folders, video extensions and
 * subtitle extensions. getFileKey strips the last extension so that a video and a subtitle with
 * the same base name in one folder can be matched. The sets are public and static, so any code
 * that changes them changes what every later scan sees.
 */
package player.video.videoplayer.scan;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * What the scan looks at. Folder paths and extensions are kept lower case; extensions keep their
 * leading dot, so "Clip.MKV" is looked up as ".mkv".
 */
public class ScanConfig {
    /** Full folder paths the scan skips. */
    public static Set<String> excludedFolders = new HashSet<>();

    /** Video file extensions. */
    public static Set<String> videoExtensions = new HashSet<>(Arrays.asList(
            ".mp4", ".mkv", ".avi", ".3gp", ".3g2", ".webm", ".flv", ".mov", ".wmv", ".m4v",
            ".ts", ".mpg", ".mpeg", ".m2ts", ".mts", ".vob", ".ogv", ".divx", ".asf", ".rm", ".rmvb"));

    /** Companion files that sit next to a video: subtitles. */
    public static Set<String> mediaExtensions = new HashSet<>(Arrays.asList(
            ".srt", ".vtt", ".ass", ".ssa", ".sub", ".smi", ".ttml"));

    /**
     * The name without its last extension ("Movie.part1.mkv" gives "Movie.part1"), used to pair a
     * video with a same-named file in its folder. Null for a null file.
     */
    public static String getFileKey(File file) {
        if (file == null) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Testing dot > 0 rather than >= 0 keeps a name that starts with its only dot whole, so
        // ".hidden" stays ".hidden". A name with no dot, such as "clip", also comes back
        // unchanged.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
