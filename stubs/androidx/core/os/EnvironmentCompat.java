// Stand-in for AndroidX EnvironmentCompat (androidx.core.os.EnvironmentCompat): the framework
// Environment call.
package androidx.core.os;

import android.os.Environment;

import java.io.File;

public class EnvironmentCompat {

    /** getStorageState. */
    public static String a(File path) {
        return Environment.getExternalStorageState(path);
    }
}
