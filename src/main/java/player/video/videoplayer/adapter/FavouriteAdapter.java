/*
 * Lists favourite entries in a RecyclerView from a list the caller supplies through setItems. Each
 * row shows a thumbnail through ImageCache and the entry's name, and tapping it opens the player
 * for that entry. Its more button opens a popup menu. Remove starts a FavouriteRemoveTask and
 * takes the entry out of the list at once, and open makes the same player call as a tap. Each
 * holder keeps its bound entry in item, and onViewRecycled clears it together with the thumbnail
 * bitmap.
 */
package player.video.videoplayer.adapter;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import player.video.videodownloader.entity.ImageDownloadbleView;
import player.video.videodownloader.util.AppUtils;
import player.video.videodownloader.util.ImageCache;
import player.video.videoplayer.R;
import player.video.videoplayer.database.VideoDao;
import player.video.videoplayer.model.FavouriteFolder;
import player.video.videoplayer.task.FavouriteRemoveTask;
import player.video.videoplayer.util.ActivityLauncher;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.FavouriteHolder> {

    /**
     * Null until setItems is called, and getItemCount and onBindViewHolder treat null as empty.
     */
    private ArrayList<FavouriteFolder> items;

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    /**
     * Keeps the caller's list reference and does not notify RecyclerView. Removals made from the
     * popup therefore change the caller's list as well.
     */
    public void setItems(ArrayList<FavouriteFolder> items) {
        this.items = items;
    }

    @Override
    public void onViewRecycled(FavouriteHolder holder) {
        try {
            // Drops the old entry and bitmap, so a reused holder holds no reference to the
            // previous favourite or its image.
            holder.item = null;
            if (holder.logo != null)
                holder.logo.setImageBitmap(null);
        } catch (Exception ignored) {
        }
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final FavouriteHolder holder, int position) {
        if (items != null) {
            final FavouriteFolder video = items.get(position);
            holder.item = video;
            if (video != null) {
                // The URL is set on the view before showImage, which receives only the view.
                holder.logo.setUrl(video.getThumbnailUrl());
                ImageCache.showImage(holder.logo);
                AppUtils.setTextOrHide(holder.name, video.getName());
                AppUtils.setTextOrHide(holder.videoCount, "");
                holder.moreButton.setOnClickListener(holder);
            }
        }
        // Set outside the null checks, so it is attached on every bind. It reads holder.item at
        // tap time, which is null after recycling or for a null entry.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openPlayerForMedia(holder.container.getContext(), holder.item);
            }
        });
    }

    @Override
    public FavouriteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_videofolder_list, parent, false);
        return new FavouriteHolder(view);
    }

    public class FavouriteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View container;
        private final TextView name;
        private final ImageDownloadbleView logo;
        private final TextView videoCount;
        private final ImageView moreButton;
        private final View popupAnchor;
        private FavouriteFolder item;

        public FavouriteHolder(View view) {
            super(view);
            container = view;
            logo = view.findViewById(R.id.imgview_logo);
            name = view.findViewById(R.id.item_name);
            videoCount = view.findViewById(R.id.item_no_of_videos);
            moreButton = view.findViewById(R.id.item_more);
            popupAnchor = view.findViewById(R.id.view_popup_anchor);
        }

        @Override
        public void onClick(View v) {
            // The menu is anchored to popupAnchor, not to the tapped button.
            final PopupMenu popupMenu = new PopupMenu(v.getContext(), popupAnchor);
            popupMenu.getMenuInflater().inflate(R.menu.fav_menu_item, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.remove_from_fav:
                            FavouriteRemoveTask favRemoveTask = new FavouriteRemoveTask(VideoDao.getInstance(), false);
                            favRemoveTask.execute(FavouriteHolder.this.item);
                            // Looked up at tap time because earlier removals shift rows. For
                            // example, after row 1 is removed, the entry that was at row 3 is
                            // found at index 2.
                            int position = items.indexOf(FavouriteHolder.this.item);


                            // The row is removed right away, while the removal task runs
                            // separately.
                            items.remove(FavouriteHolder.this.item);
                            notifyItemRemoved(position);
                            break;
                        case R.id.open_app:
                            ActivityLauncher.openPlayerForMedia(v.getContext(), FavouriteHolder.this.item);
                            break;
                    }
                    // Returning true marks the click as handled for every menu item, matched or
                    // not.
                    return true;
                }
            });
            popupMenu.show();
        }
    }
}
