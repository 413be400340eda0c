/*
 * Backs a RecyclerView with a list of MediaEntry objects. A tapped row hands its URL to
 * AddDownloadDialog, along with the activity and DownloadActions the adapter was built with. The
 * list is held by reference and not copied, so setVideos swaps it whole and redraws every row.
 */
package player.video.videodownloader.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import player.video.videodownloader.entity.MediaEntry;
import player.video.videodownloader.util.AddDownloadDialog;
import player.video.videodownloader.util.AppUtils;
import player.video.videodownloader.util.DownloadActions;
import player.video.videoplayer.R;

/**
 * Rows for the videos found in a page: the file name and, once known, the size. A tap opens the
 * add-download dialog for that video's URL.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {

    private final Activity activity;
    private final DownloadActions actions;
    /**
     * May be null, and is replaced whole by setVideos rather than edited in place.
     */
    private ArrayList<MediaEntry> videos;

    /**
     * videos may be null; the list is then empty until setVideos.
     */
    public VideoListAdapter(Activity activity, ArrayList<MediaEntry> videos, DownloadActions actions) {
        this.activity = activity;
        this.videos = videos;
        this.actions = actions;
    }

    /**
     * Replaces the list; the only caller passes append false.
     */
    public void setVideos(ArrayList<MediaEntry> videos, boolean append) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public ArrayList<MediaEntry> getVideos() {
        return videos;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked for a position while
        // videos is null.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        MediaEntry entry = videos.get(position);
        // Stored on the holder so the click listener, set once per bind, can read the entry later.
        holder.entry = entry;
        String title = entry.getFileName();
        // A null or empty file name falls back to the URL. Example: an entry whose file name is ""
        // shows its URL instead.
        holder.nameText.setText(title == null || title.isEmpty() ? entry.getUrl() : title);
        AppUtils.setTextOrHide(holder.sizeText, entry.getHint());
        // The click reads holder.entry when it happens, so a reused row opens the entry bound last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a row clicked before any entry was bound to its holder.
                if (holder.entry != null) {
                    AddDownloadDialog.createDialog(activity, actions, holder.entry.getUrl());
                }
            }
        });
    }

    /**
     * Caches the two text views and the entry bound last, so binding does no view lookups.
     */
    public static class VideoHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView sizeText;
        MediaEntry entry;

        VideoHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.video_item_name);
            sizeText = view.findViewById(R.id.video_item_size);
        }
    }
}
