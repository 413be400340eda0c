// Stand-in for AndroidX DividerItemDecoration: a line between the rows of a vertical list, drawn
// by the framework ListView with the theme's list divider. The app adds it only to lists with a
// LinearLayoutManager, whose orientation is always vertical.
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.ListView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    /**
     * The orientation is ignored, unlike AndroidX, which draws horizontal or vertical dividers by
     * it and throws for other values.
     */
    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    void applyTo(AbsListView list) {
        if (divider != null) {
            ListView listView = (ListView) list;
            listView.setDivider(divider);
            listView.setDividerHeight(Math.max(1, divider.getIntrinsicHeight()));
        }
    }
}
