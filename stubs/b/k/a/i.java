// Stand-in for the AndroidX FragmentManager (androidx.fragment.app.FragmentManager; the app never
// writes its name, it only reaches it through b.k.a.e_2.p()). Wraps the framework FragmentManager.
package b.k.a;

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

    /** findFragmentById (the app only adds its own fragments). */
    public d_2 a(int id) {
        return (d_2) manager.findFragmentById(id);
    }
}
