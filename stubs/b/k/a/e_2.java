// Stand-in for the AndroidX FragmentActivity (androidx.fragment.app.FragmentActivity, written in the
// app as b.k.a.e_2). A framework Activity; its fragment manager is the framework one, reached
// through p().
package b.k.a;

import android.app.Activity;

public class e_2 extends Activity {

    /** getSupportFragmentManager: a thin wrapper over the framework FragmentManager. */
    public i p() {
        return new i(getFragmentManager());
    }
}
