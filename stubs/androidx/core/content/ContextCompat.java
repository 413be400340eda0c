// Stand-in for AndroidX ContextCompat (androidx.core.content.ContextCompat): the framework Context
// calls.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    /**
     * These framework calls need API 23 here, while ContextCompat also serves older API levels.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
