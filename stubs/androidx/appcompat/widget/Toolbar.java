// Stand-in for AndroidX Toolbar (androidx.appcompat.widget.Toolbar): the framework
// android.widget.Toolbar, which AppCompatActivity.setSupportActionBar installs as the action bar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends the framework Toolbar here, whereas the AndroidX Toolbar is its own ViewGroup subclass.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
