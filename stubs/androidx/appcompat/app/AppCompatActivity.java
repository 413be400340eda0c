// Stand-in for AndroidX AppCompatActivity. A framework Activity, whose fragments are framework
// fragments; the support action bar is the framework action bar, set from a Toolbar with
// Activity.setActionBar, so the activity's theme must have no window action bar.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

/**
 * Extends the framework Activity, whereas the AndroidX AppCompatActivity extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        supportActionBar = null;
    }

    /** The framework action bar behind a wrapper, or null when the window has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar frameworkBar = getActionBar();
        if (frameworkBar == null) {
            supportActionBar = null;
        } else if (supportActionBar == null || !supportActionBar.wraps(frameworkBar)) {
            supportActionBar = new ActionBar(frameworkBar);
        }
        return supportActionBar;
    }
}
