// Stand-in for AndroidX RecyclerView. A FrameLayout that shows the app's adapter through a
// framework list: a ListView for a LinearLayoutManager, a GridView for a GridLayoutManager (its span
// count is the number of columns, also when it changes later). The framework list asks a bridge
// BaseAdapter for rows; the bridge creates view holders with onCreateViewHolder, binds them with
// onBindViewHolder, and reuses the holder of a recycled row (after onViewRecycled). Every notify
// call of the adapter refreshes the lists it is shown in. An app:layoutManager attribute in the layout
// (a class name of this package) sets the layout manager, as in the real RecyclerView.
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import player.video.videoplayer.R;

public class RecyclerView extends FrameLayout {
    /** How many distinct item view types one list can recycle separately. */
    private static final int MAX_VIEW_TYPES = 16;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private AbsListView list;
    private final ListBridge bridge = new ListBridge();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecyclerView);
        String name = a.getString(R.styleable.RecyclerView_layoutManager);
        a.recycle();
        if (name != null) {
            try {
                // Always prefixed with this package, so a full or dot-prefixed class name fails
                // here, unlike AndroidX, which accepts those forms too.
                String className = RecyclerView.class.getPackage().getName() + "." + name;
                setLayoutManager((LayoutManager) Class.forName(className).getConstructor(Context.class)
                        .newInstance(context));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to find LayoutManager " + name, e);
            }
        }
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // A null adapter throws here, unlike AndroidX, where null clears the list; an earlier
        // adapter also keeps this view in its views list, while AndroidX unregisters it.
        adapter.views.add(this);
        bridge.reset();
        if (list != null) {
            list.setAdapter(bridge);
        }
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.owner = null;
        }
        layoutManager = layout;
        layout.owner = this;
        buildList();
    }

    /** Applied to the current list (the app adds decorations after its layout manager). */
    public void addItemDecoration(ItemDecoration decoration) {
        // A later setLayoutManager builds a new list without this decoration, unlike AndroidX,
        // which keeps decorations across layout manager changes.
        decoration.applyTo(list);
    }

    /** The pull-to-refresh parent asks this; the inner list knows whether it can scroll. */
    @Override
    public boolean canScrollVertically(int direction) {
        return list != null ? list.canScrollVertically(direction) : super.canScrollVertically(direction);
    }

    /** A new inner list for the current layout manager; a grid for a GridLayoutManager. */
    private void buildList() {
        if (list != null) {
            list.setAdapter(null);
            removeView(list);
            list = null;
        }
        if (layoutManager instanceof GridLayoutManager) {
            GridView grid = new GridView(getContext());
            grid.setNumColumns(((GridLayoutManager) layoutManager).getSpanCount());
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            list = grid;
        } else {
            ListView listView = new ListView(getContext());
            // Rows have no dividers unless a divider decoration is added.
            listView.setDivider(null);
            listView.setDividerHeight(0);
            list = listView;
        }
        addView(list, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bridge.reset();
        list.setAdapter(bridge);
    }

    /** Called by a GridLayoutManager whose span count changed. */
    void onSpanCountChanged(int spanCount) {
        if (list instanceof GridView) {
            ((GridView) list).setNumColumns(spanCount);
        }
    }

    /** Whether the app's adapter is shown by an attached list that listens for its changes. */
    boolean isObserving() {
        return list != null && list.isAttachedToWindow();
    }

    void onAdapterChanged() {
        bridge.notifyDataSetChanged();
    }

    /** Serves the app's adapter to the framework list. */
    private class ListBridge extends BaseAdapter {
        private final Map<Integer, Integer> typeIndexes = new HashMap<>();
        private final Map<View, ViewHolder> holders = new HashMap<>();

        void reset() {
            typeIndexes.clear();
            holders.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return adapter != null ? adapter.getItemCount() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return MAX_VIEW_TYPES;
        }

        @Override
        public int getItemViewType(int position) {
            int type = adapter.getItemViewType(position);
            // Only MAX_VIEW_TYPES distinct view types fit the declared count here; AndroidX
            // RecyclerView sets no such limit.
            Integer index = typeIndexes.get(type);
            if (index == null) {
                index = typeIndexes.size();
                typeIndexes.put(type, index);
            }
            return index;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = convertView != null ? holders.get(convertView) : null;
            if (holder != null && holder.itemViewType == type) {
                // onViewRecycled runs here just before a row is rebound, not when its view enters
                // the recycled pool as in AndroidX.
                adapter.onViewRecycled(holder);
            } else {
                holder = adapter.onCreateViewHolder(parent, type);
                holder.itemViewType = type;
                holders.put(holder.itemView, holder);
            }
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    /** The app's adapters extend this. */
    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> views = new ArrayList<>();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        /** Called before a recycled row's holder is bound to another position. */
        public void onViewRecycled(VH holder) {
        }

        /** True while a list on screen shows this adapter. */
        public final boolean hasObservers() {
            // Only attached lists count here, while AndroidX counts every RecyclerView the adapter
            // is set on, attached or not.
            for (RecyclerView view : views) {
                if (view.isObserving()) {
                    return true;
                }
            }
            return false;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(views)) {
                view.onAdapterChanged();
            }
        }

        /**
         * Refreshes the whole list with no item animation, unlike AndroidX, which updates just the
         * given positions.
         */
        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    /** The app's view holders extend this. */
    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Decides how the rows are laid out: see LinearLayoutManager and GridLayoutManager. */
    public abstract static class LayoutManager {
        RecyclerView owner;
    }

    /** Extra drawing for the rows: see DividerItemDecoration. */
    public abstract static class ItemDecoration {
        void applyTo(AbsListView list) {
        }
    }
}
