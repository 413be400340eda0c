// Stand-in for AndroidX EnvironmentCompat (androidx.core.os.EnvironmentCompat, written in the app
// as b.h.i.a_2): the framework Environment call.
package b.h.i;

import android.os.Environment;

import java.io.File;

public class a_2 {

    /** getStorageState. */
    public static String a(File path) {
        return Environment.getExternalStorageState(path);
    }
}
