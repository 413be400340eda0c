package player.video.videoplayer.scan;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts non-hidden directories that are not excluded,
 * and files whose extension matches a known video extension.
 */
public class VideoFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        // Skip hidden files/folders
        if (file.isHidden()) {
            return false;
        }
        // Accept directories that are not excluded
        if (file.isDirectory() && !ScanConfig.excludedFolders.contains(file.getPath().toLowerCase(Locale.ENGLISH))) {
            return true;
        }
        // Otherwise require a known video extension
        String lowerCase = file.getName().toLowerCase(Locale.ENGLISH);
        int lastIndexOf = lowerCase.lastIndexOf(".");
        if (lastIndexOf == -1) {
            return false;
        }
        // The extension keeps its dot, so "Clip.MKV" looks up ".mkv".
        return ScanConfig.videoExtensions.contains(lowerCase.substring(lastIndexOf));
    }
}
