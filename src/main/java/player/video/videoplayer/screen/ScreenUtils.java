/*
 * Measures how many pixels the navigation bar takes beside the app in landscape by comparing the
 * display's real width with the width the app can use.
 */
package player.video.videoplayer.screen;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;

public class ScreenUtils {

    /**
     * The width the navigation bar takes on the right in landscape: the display's real width minus
     * the width left to the app. 0 in portrait, where the bar sits at the bottom. -1 when the
     * display cannot be read.
     */
    public static int getNavigationBarWidth(Activity activity) {
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            if (display == null) {
                return -1;
            }
            if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return 0;
            }
            Point realSize = new Point();
            Point usableSize = new Point();
            display.getRealSize(realSize);
            display.getSize(usableSize);
            // Math.max keeps a usable width larger than the real width from coming back as a
            // negative size. For example, a real width of 2340 and a usable width of 2210 give
            // 130.
            return Math.max(0, realSize.x - usableSize.x);
        } catch (RuntimeException e) {
            // Any runtime failure while reading the window or the display is reported the same way
            // as a missing display.
            return -1;
        }
    }
}
