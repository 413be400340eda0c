/*
 * Shows video files in a RecyclerView as list or grid cells, chosen by the GridLayoutManager's
 * span count. While binding, it reads each video's duration from the file and loads its thumbnail
 * with Glide. Row taps and the popup's play actions report the video and its current index to a
 * VideoActionListener, and play from start first clears the saved position through
 * PlaybackPositions. Delete asks for confirmation and deletes the file. Only if the file is gone
 * does it remove the row and tell the listener. Add to favourites converts the video with
 * FavouriteFolder.fromVideo and starts a FavouriteAddTask.
 */
package player.video.videoplayer.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.util.Log;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import player.video.videodownloader.util.AppUtils;
import player.video.videoplayer.R;
import player.video.videoplayer.database.VideoDao;
import player.video.videoplayer.model.FavouriteFolder;
import player.video.videoplayer.model.VideoItem;
import player.video.videoplayer.task.FavouriteAddTask;
import player.video.videoplayer.scan.PlaybackPositions;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    private static String TAG = "b";
    /**
     * The caller's list is used directly, so removals made here show up in it.
     */
    private final ArrayList<VideoItem> videos;
    /**
     * The listener callbacks all check for null, but confirmDelete casts the listener to Context
     * for its dialog and so needs it set.
     */
    private VideoActionListener listener;
    private Context context;
    private GridLayoutManager layoutManager;

    public VideoAdapter(ArrayList<VideoItem> videos, VideoActionListener listener, Context context, GridLayoutManager layoutManager) {
        this.videos = videos;
        this.listener = listener;
        this.context = context;
        this.layoutManager = layoutManager;
    }

    /**
     * position is the bind-time index that is passed on to the listener, while the removal uses
     * the index found when the user confirms.
     */
    private void confirmDelete(final VideoItem video, final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder((Context) listener);
        alertDialog.setTitle("Confirm");
        alertDialog.setMessage(R.string.delete_video_confirmation_msg);
        alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Looked up at confirm time because rows may have shifted while the dialog was
                // open.
                int currentIndex = videos.indexOf(video);
                // The row stays, and the listener is not told, when the file is still there after
                // the delete, e.g. without permission.
                File file = new File(video.getUrl());
                if (!file.delete() && file.exists())
                    return;
                final VideoItem deletedVideo = videos.remove(currentIndex);
                notifyItemRemoved(currentIndex);
                if (listener != null)
                    listener.onVideoDeleted(deletedVideo, position);
            }
        });
        alertDialog.setNegativeButton("No", null);
        alertDialog.show();
    }

    @Override
    public int getItemCount() {
        if (videos != null)
            return videos.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        try {
            if (videos != null) {
                final VideoItem video = videos.get(position);
                holder.video = video;
                // Stores the bind-time position, which the delete action passes to the listener.
                holder.position = position;
                if (video != null) {

                    // Duration is read from the file on every bind. A file that can't be read or
                    // has no duration metadata shows 00:00.
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    String dur = null;
                    try {
                        mmr.setDataSource(video.getUrl());
                        dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    } catch (RuntimeException e) {
                    } finally {
                        mmr.release();
                    }
                    // The metadata value is in milliseconds, and a missing value counts as 0.
                    long dura = dur == null ? 0 : Long.parseLong(dur);

                    // Shows minutes within the hour and seconds within the minute, and drops the
                    // hours. For example, 3,725,000 ms (1 h 2 min 5 s) shows as 02:05.
                    String durationText = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(dura) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(dura)),
                            TimeUnit.MILLISECONDS.toSeconds(dura) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dura)));
                    holder.duration.setText(durationText);
                    new RequestOptions().placeholder(R.color.black);
                    // Glide loads a thumbnail from the file path into logo, tied to the adapter's
                    // context.
                    Glide.with(context).load(video.getUrl()).into(holder.logo);

                    AppUtils.setTextOrHide(holder.name, video.getTitle());
                    AppUtils.setTextOrHide(holder.videoCount, null);
                    holder.moreButton.setOnClickListener(holder);
                }
            }
            // Plays holder.video as it is at click time, at its position in the list at that time,
            // since rows may have moved since this bind.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onPlay(holder.video, videos.indexOf(holder.video));
                }
            });
        } catch (Throwable throwable) {
            // Rethrows whatever the bind threw as the same object, so the try does not swallow
            // errors.
            throw sneakyThrow(throwable);
        }

    }

    // Rethrows the given throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked and erased, so the original object is thrown at runtime. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) throwable;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Log.e(TAG, "CHeck : " + viewType);
        // Type 2 comes from getItemViewType when the span count is 1.
        if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video_list, parent, false);
        } else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video_grid, parent, false);
        return new VideoHolder(view);
    }

    // 2 selects the list cell, 1 the grid cell
    @Override
    public int getItemViewType(int position) {
        if (layoutManager.getSpanCount() == 1) {
            return 2;
        } else
            return 1;
    }

    /**
     * Callbacks for row and popup actions. Positions are indexes into this adapter's list.
     */
    public interface VideoActionListener {
        public void onDetails(VideoItem video);

        public void onPlay(VideoItem video, int position);

        void onVideoDeleted(VideoItem video, int position);
    }

    public class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        private final View container;
        private final TextView name;
        private final ImageView logo;
        private final TextView videoCount;
        private final ImageView moreButton;
        private final View popupAnchor;
        public VideoItem video;
        /**
         * Set on each bind, and confirmDelete passes it to onVideoDeleted.
         */
        public int position;
        private TextView duration;

        public VideoHolder(View view) {
            super(view);
            container = view;
            logo = view.findViewById(R.id.imgview_logo);
            name = view.findViewById(R.id.item_name);
            videoCount = view.findViewById(R.id.item_no_of_videos);
            moreButton = view.findViewById(R.id.item_more);
            popupAnchor = view.findViewById(R.id.view_popup_anchor);
            duration = view.findViewById(R.id.txtVideoDuration);
        }

        private void showPopupMenu(View v) {
            PopupMenu popupMenu = new PopupMenu(v.getContext(), popupAnchor);
            popupMenu.inflate(R.menu.popup_video_options);
            popupMenu.setOnMenuItemClickListener(VideoHolder.this);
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
            switch (item.getItemId()) {
                case R.id.popup_action_play:
                    if (listener == null)
                        break;
                    // The index is looked up at tap time and is -1 if the video has been removed.
                    listener.onPlay(VideoHolder.this.video, videos.indexOf(video));
                    break;
                case R.id.popup_action_play_from_start:
                    if (listener == null)
                        break;
                    // Clears the stored position for this URL before onPlay, so onPlay runs with
                    // no saved position for it.
                    PlaybackPositions.clearPosition(video.getUrl());
                    if (listener == null)
                        break;
                    listener.onPlay(VideoHolder.this.video, videos.indexOf(video));
                    break;
                case R.id.popup_action_details:
                    if (listener != null)
                        listener.onDetails(video);
                    break;
                case R.id.popup_action_delete:
                    // Passes the bind-time position, and confirmDelete finds the current index
                    // itself.
                    confirmDelete(VideoHolder.this.video, position);

                    break;
                case R.id.popup_action_add_favourite:

                    // fromVideo may return null, and then nothing is added.
                    FavouriteFolder fav = FavouriteFolder.fromVideo(VideoHolder.this.video);
                    if (fav == null)
                        break;

                    FavouriteAddTask favAddTask = new FavouriteAddTask(VideoDao.getInstance(), false);
                    favAddTask.execute(fav);
                    break;
            }
            // Returns false for every item, including those it handled.
            return false;
        }
    }
}
