// Stand-in for AndroidX DrawableCompat (written in the app as androidx.core.graphics.drawable.a_2).
// The framework drawables already support tinting, so wrapping returns the drawable itself.
package androidx.core.graphics.drawable;

import android.graphics.drawable.Drawable;

public class a_2 {

    /** wrap. */
    public static Drawable h(Drawable drawable) {
        return drawable;
    }
}
