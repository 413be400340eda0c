// Stand-in for AndroidX ActionBar (androidx.appcompat.app.ActionBar). Wraps the framework
// android.app.ActionBar of the activity.
package androidx.appcompat.app;

/**
 * A concrete wrapper around the framework bar, whereas AndroidX's ActionBar is abstract.
 */
public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    boolean wraps(android.app.ActionBar other) {
        return bar == other;
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void show() {
        bar.show();
    }

    public void hide() {
        bar.hide();
    }
}
