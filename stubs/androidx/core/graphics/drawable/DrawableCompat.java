// Stand-in for AndroidX DrawableCompat (androidx.core.graphics.drawable.DrawableCompat).
// The framework drawables already support tinting, so wrapping returns the drawable itself.
package androidx.core.graphics.drawable;

import android.graphics.drawable.Drawable;

public class DrawableCompat {

    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }
}
