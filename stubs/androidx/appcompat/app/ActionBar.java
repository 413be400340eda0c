// Stand-in for AndroidX ActionBar (androidx.appcompat.app.ActionBar). Wraps the framework
// android.app.ActionBar of the activity. The short names are the ones the app calls.
package androidx.appcompat.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    boolean wraps(android.app.ActionBar other) {
        return bar == other;
    }

    /** setTitle. */
    public void b(CharSequence title) {
        bar.setTitle(title);
    }

    /** setSubtitle. */
    public void a(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** show. */
    public void m() {
        bar.show();
    }

    /** hide. */
    public void i() {
        bar.hide();
    }
}
