// Stand-in for AndroidX EnvironmentCompat (androidx.core.os.EnvironmentCompat): the framework
// Environment call.
package androidx.core.os;

import android.os.Environment;

import java.io.File;

public class EnvironmentCompat {

    public static String getStorageState(File path) {
        return Environment.getExternalStorageState(path);
    }
}
