/*
 * Lists Comment entries in a RecyclerView, each row showing the entry's name in upper case and its
 * URL. Tapping a row opens the player with that URL. The options button goes to the adapter's
 * onClick, which passes the entry, its current index, the database, this adapter and the anchor
 * view to PopupMenuHelper.show. addItem inserts at the top and removeItem removes by index, and
 * each notifies RecyclerView of its change.
 */
package player.video.videoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import player.video.videoplayer.R;
import player.video.videoplayer.database.VideoDao;
import player.video.videoplayer.model.Comment;
import player.video.videoplayer.menu.PopupMenuHelper;
import player.video.videoplayer.scan.VideoUtils;
import player.video.videoplayer.util.ActivityLauncher;

public class StreamAdapter extends RecyclerView.Adapter<StreamAdapter.StreamHolder> implements View.OnClickListener {
    /**
     * Starts as an empty list. setItems replaces it without notifying, and addItem and removeItem
     * then edit the replacement.
     */
    private List<Comment> items;
    private Context context;
    /**
     * Handed unchanged to PopupMenuHelper.show on each options tap.
     */
    private final View anchor;

    private VideoDao database = VideoDao.getInstance();

    public StreamAdapter(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
        items = new ArrayList<>();
    }

    private Comment getItem(int position) {
        // Returns null past the end instead of throwing, and bind then leaves the row untouched.
        if (position < items.size()) return items.get(position);
        else return null;
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        else return 0;
    }

    public void setItems(List<Comment> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(StreamHolder holder, int position) {
        final Comment item = getItem(position);
        if (item != null) {
            holder.stream = item;
            // The entry is stored as the tag, and onClick looks its position up at tap time, since
            // rows may have moved since this bind.
            holder.optionsButton.setTag(item);
            holder.optionsButton.setOnClickListener(this);
            // Locale.ENGLISH makes the upper-casing independent of the device language, e.g. "i"
            // becomes "I" rather than the Turkish dotted capital.
            holder.name.setText(item.getName().toUpperCase(Locale.ENGLISH));
            holder.url.setText(item.getUrl());
            // A row tap goes to the holder, while an options tap goes to the adapter.
            holder.itemView.setOnClickListener(holder);
        }
    }

    public void addItem(Comment item) {
        // Newest first: the entry is inserted at index 0, so every existing row shifts down by
        // one.
        items.add(0, item);
        notifyItemInserted(0);
    }

    @Override
    public StreamHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new StreamHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.aqua_stream_list_element, parent, false));
    }

    public void removeItem(int position) {
        // The position must be in range, since ArrayList.remove throws otherwise.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onClick(View v) {
        Comment item = (Comment) v.getTag();
        // indexOf matches through equals and gives -1 if the entry is no longer in the list.
        PopupMenuHelper.show(context, v, item, database, items.indexOf(item), this, anchor);
    }

    public class StreamHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView url;
        public View optionsButton;
        public Comment stream;

        public StreamHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_stream_name);
            url = view.findViewById(R.id.txt_stream_url);
            optionsButton = view.findViewById(R.id.ll_options_more);
            // Runs once when the holder is created, not on each bind.
            VideoUtils.showPopup(optionsButton);
        }

        @Override
        public void onClick(View v) {
            // Reads stream at tap time, which is the entry from this holder's most recent bind.
            ActivityLauncher.openPlayer(context, stream.getUrl(), null, -1, -1, -1, -1);
        }
    }
}
