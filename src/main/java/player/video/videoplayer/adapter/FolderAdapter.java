/*
 * Shows video folders in a RecyclerView as list or grid cells, with the layout following the
 * GridLayoutManager's span count. Tapping a row, or choosing open in its popup, hands the folder
 * to the VideoSelectionListener. Play all opens the player at the folder's first video. Delete
 * asks for confirmation, deletes the files and then calls removeVideos. The public removeVideos
 * takes the given videos out of a folder, then either drops the folder's row when it becomes empty
 * or refreshes its label and row. The listener is cast to Context for the dialog and the player
 * launch, so it has to be one.
 */
package player.video.videoplayer.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import player.video.videodownloader.util.AppUtils;
import player.video.videoplayer.R;
import player.video.videoplayer.browse.VideoListFragment;
import player.video.videoplayer.model.VideoItem;
import player.video.videoplayer.model.VideoPlaylist;
import player.video.videoplayer.util.ActivityLauncher;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set only by setFolders. getItemCount treats null as empty, but removeVideos needs it to be
     * non-null.
     */
    private List<VideoPlaylist> folders;
    private final VideoListFragment.VideoSelectionListener listener;
    /**
     * Read on every getItemViewType call, so a changed span count switches the cell layout once
     * rows are rebound.
     */
    private GridLayoutManager layoutManager;

    public FolderAdapter(Context context, GridLayoutManager layoutManager, VideoListFragment.VideoSelectionListener listener) {
        this.listener = listener;
        this.layoutManager = layoutManager;
    }

    private void onFolderClicked(VideoPlaylist playlist) {
        // When the listener is null, folder taps and the open action do nothing.
        if (listener != null)
            listener.onPlaylistSelected(playlist);
    }


    /**
     * The listener must also be a Context, because it is cast for the dialog. On confirm, every
     * file in the folder is deleted, and the videos whose files are gone leave the folder as in
     * removeVideos.
     */
    private void confirmDelete(final VideoPlaylist playlist) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder((Context) listener);
        alertDialog.setTitle("Confirm");
        alertDialog.setMessage(R.string.delete_video_folder_confirmation_msg);
        alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // removeVideos looks the row up again at confirm time, since rows may have moved
                // while the dialog was open. Videos whose files are still there keep the row.
                ArrayList<VideoItem> items = playlist.getItems();
                ArrayList<VideoItem> deleted = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    File file = new File(items.get(i).getUrl());
                    // Counts a file as deleted both when delete succeeds and when the file was
                    // already missing. Videos removed outside the app therefore also leave the
                    // folder.
                    if (file.delete() || !file.exists())
                        deleted.add(items.get(i));
                }
                removeVideos(playlist, deleted);
            }
        });
        alertDialog.setNegativeButton("No", null);
        alertDialog.show();
    }

    @Override
    public int getItemCount() {
        if (folders != null)
            return folders.size();
        else
            return 0;
    }

    /**
     * Keeps the caller's list reference without notifying RecyclerView, and removeVideos later
     * edits this same list.
     */
    public void setFolders(ArrayList<VideoPlaylist> videoFolders) {
        this.folders = videoFolders;
    }


    public void removeVideos(VideoPlaylist playlist, ArrayList<VideoItem> videos) {
        // indexOf matches through VideoPlaylist.equals. A folder that is not found gives -1 and
        // the call does nothing.
        int index = folders.indexOf(playlist);
        if (index > -1) {
            VideoPlaylist folder = folders.get(index);
            // The folder's own item list is edited in place, so the VideoPlaylist object itself
            // loses the videos.
            ArrayList<VideoItem> folderVideos = folder.getItems();
            if (videos != null)
                for (int i = 0; i < videos.size(); i++) {
                    // ArrayList.remove(Object) takes out the first equal entry. Videos not in the
                    // folder are skipped without error.
                    folderVideos.remove(videos.get(i));
                }
            // Example: in a folder of 3 videos, deleting all 3 removes the row, while deleting 2
            // keeps the row with a refreshed label.
            if (folderVideos.isEmpty()) {
                folders.remove(folder);
                notifyItemRemoved(index);
            } else {
                // getLabel(true) runs after the video list changes and before notifyItemChanged
                // rebinds the row, where bind shows getLabel(false).
                folder.getLabel(true);
                folders.set(index, folder);
                notifyItemChanged(index);
            }
        }
    }


    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 2 comes from getItemViewType when the span count is 1.
        if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_videofolder_list_main, parent, false);
        } else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_videofolder_grid_main, parent, false);

        return new FolderHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final FolderHolder holder = (FolderHolder) viewHolder;
        if (folders != null) {
            final VideoPlaylist folder = folders.get(position);
            holder.folder = folder;
            if (folder != null) {
                AppUtils.setTextOrHide(holder.name, folder.getName());
                AppUtils.setTextOrHide(holder.videoCount, folder.getLabel(false));
                holder.moreButton.setOnClickListener(holder);
            }
        }
        // Reads holder.folder at tap time, so the tap follows whichever folder this holder was
        // bound to last.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFolderClicked(holder.folder);
            }
        });
    }

    // 2 selects the list cell, 1 the grid cell
    @Override
    public int getItemViewType(int position) {
        if (layoutManager.getSpanCount() == 1) {
            return 2;
        } else
            return 1;
    }


    public class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        private final View container;
        private final TextView name;
        private final TextView videoCount;
        private final ImageView moreButton;
        private final View popupAnchor;
        private VideoPlaylist folder;

        public FolderHolder(View view) {
            super(view);
            container = view;
            ImageView logo = view.findViewById(R.id.imgview_logo);
            name = view.findViewById(R.id.item_name);
            videoCount = view.findViewById(R.id.item_no_of_videos);
            moreButton = view.findViewById(R.id.item_more);
            popupAnchor = view.findViewById(R.id.view_popup_anchor);
        }

        private void showPopupMenu(View v) {
            PopupMenu popupMenu = new PopupMenu(v.getContext(), popupAnchor);
            popupMenu.inflate(R.menu.popup_video_folder_options);
            popupMenu.setOnMenuItemClickListener(FolderHolder.this);
            popupMenu.show();
        }

        @Override
        public void onClick(View v) {
            // Only the more button has this holder as its click listener.
            switch (v.getId()) {
                case R.id.item_more:
                    showPopupMenu(v);
                    break;
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.popup_action_open) {
                onFolderClicked(folder);
            } else if (item.getItemId() == R.id.popup_action_playall) {
                // Needs at least one video in the folder. removeVideos drops the rows of folders
                // that become empty.
                ActivityLauncher.openPlayerInFolder((Context) listener, folder.getItems().get(0), 0, folder);
            } else if (item.getItemId() == R.id.popup_action_delete) {
                confirmDelete(folder);
            }
            // Returns false for every item, including those it handled.
            return false;
        }
    }
}
