// Stand-in for AndroidX AppCompatDelegate. Works directly on the activity's Window and framework
// action bar. It never calls the Activity methods that the hosting activity routes through it
// (setContentView, addContentView, getMenuInflater, invalidateOptionsMenu, setTitle), so those
// overrides do not loop.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class AppCompatDelegate {
    private final Activity activity;
    private MenuInflater menuInflater;
    private ActionBar supportActionBar;

    private AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * The callback is ignored here, whereas AndroidX's delegate keeps it for action-mode events.
     */
    public static AppCompatDelegate create(Activity activity, AppCompatCallback callback) {
        return new AppCompatDelegate(activity);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar frameworkBar = activity.getActionBar();
        if (frameworkBar == null) {
            supportActionBar = null;
        } else if (supportActionBar == null || !supportActionBar.wraps(frameworkBar)) {
            supportActionBar = new ActionBar(frameworkBar);
        }
        return supportActionBar;
    }

    public MenuInflater getMenuInflater() {
        if (menuInflater == null) {
            android.app.ActionBar frameworkBar = activity.getActionBar();
            menuInflater = new MenuInflater(frameworkBar != null ? frameworkBar.getThemedContext() : activity);
        }
        return menuInflater;
    }

    public void setContentView(int layoutResID) {
        activity.getWindow().setContentView(layoutResID);
    }

    public void setContentView(View view) {
        activity.getWindow().setContentView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        activity.getWindow().setContentView(view, params);
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        activity.getWindow().addContentView(view, params);
    }

    public void invalidateOptionsMenu() {
        activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
    }

    /** Shows the title on the action bar; the window title is already set by the activity. */
    public void setTitle(CharSequence title) {
        android.app.ActionBar frameworkBar = activity.getActionBar();
        if (frameworkBar != null) {
            frameworkBar.setTitle(title);
        }
    }

    // The framework activity already does everything these lifecycle steps need.

    public void installViewFactory() {
    }

    /**
     * These lifecycle methods have empty bodies here, whereas AndroidX's delegate does work in
     * them.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onPostResume() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
