// Stand-in for AndroidX ContextCompat (androidx.core.content.ContextCompat, written in the app as
// b.h.e.a_2): the framework Context calls.
package b.h.e;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {

    /** checkSelfPermission. */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /** getDrawable. */
    public static Drawable c(Context context, int id) {
        return context.getDrawable(id);
    }
}
