// Stand-in for the AndroidX FragmentManager (androidx.fragment.app.FragmentManager; the app never
// writes its name, it only reaches it through b.k.a.e_2.p()). Wraps the framework FragmentManager.
package b.k.a;

import android.app.Fragment;
import android.app.FragmentManager;

public class i {
    private final FragmentManager manager;

    i(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction. */
    public n a() {
        return new n(manager.beginTransaction());
    }

    /** findFragmentById; null when the fragment there is not one of the app's fragments. */
    public d_2 a(int id) {
        Fragment fragment = manager.findFragmentById(id);
        return fragment instanceof d_2 ? (d_2) fragment : null;
    }
}
