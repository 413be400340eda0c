// Stand-in for AndroidX GridLayoutManager: a vertical grid of spanCount columns (the RecyclerView
// stand-in shows it with a framework GridView and follows span count changes).
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * No range check here; AndroidX throws IllegalArgumentException for a span count below 1.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        if (owner != null) {
            owner.onSpanCountChanged(spanCount);
        }
    }
}
