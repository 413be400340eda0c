// Stand-in for AndroidX LinearLayoutManager: a vertical list (the RecyclerView stand-in shows it
// with a framework ListView).
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Fixed here; the AndroidX class can also be horizontal.
     */
    public int getOrientation() {
        return VERTICAL;
    }
}
