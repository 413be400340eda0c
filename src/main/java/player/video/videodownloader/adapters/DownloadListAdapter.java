/*
 * Shows the DownloadTask list and lets the user pause, resume, remove or open entries. The adapter
 * keeps no download state of its own: it reads each task on bind and calls pause, start,
 * setListener or delete on it. One Runnable on the main looper redraws the list every
 * REFRESH_INTERVAL while any task runs, and the refreshing flag keeps at most one such chain
 * queued. Removal and opening are reported through DownloadListListener, and the service is
 * reached through the hosting activity.
 */
package player.video.videodownloader.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import player.video.videodownloader.DownloadEventListener;
import player.video.videodownloader.entity.DownloadTask;
import player.video.videodownloader.fragments.DownloadListFragment;
import player.video.videodownloader.services.DownloaderService;
import player.video.videodownloader.util.AppUtils;
import player.video.videoplayer.R;

/**
 * Rows for the downloads: name, progress, state, a pause/resume button and a remove button. A tap
 * on a finished row opens the file. While a download runs and the fragment is attached, the rows
 * are redrawn once a second, because tasks report their progress only to the service.
 */
public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.DownloadHolder> {

    /**
     * Milliseconds between redraws while a task runs.
     */
    private static final long REFRESH_INTERVAL = 1000;

    private List<DownloadTask> items;
    private final DownloadListFragment.DownloadListListener listener;
    private final DownloadListFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while a refresher post is pending. startRefreshing checks it so repeated setItems or
     * toggles do not stack chains that would redraw several times a second.
     */
    private boolean refreshing;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            // Drawn once more after the last task stops, so its row shows how it stopped.
            notifyDataSetChanged();
            // The chain ends once the fragment is detached or nothing runs. startRefreshing starts
            // a new one when a task is started again or a new list arrives. Example: the only task
            // finishes, the next tick redraws it, finds nothing running and clears the flag.
            if (fragment.getActivity() != null && hasRunningItems()) {
                handler.postDelayed(this, REFRESH_INTERVAL);
            } else {
                refreshing = false;
            }
        }
    };

    /**
     * items may be null, when no service was reachable; the list is then empty until setItems.
     */
    public DownloadListAdapter(List<DownloadTask> items, DownloadListFragment.DownloadListListener listener, DownloadListFragment fragment) {
        this.items = items;
        this.listener = listener;
        this.fragment = fragment;
        // A list that already holds a running task starts ticking straight away.
        startRefreshing();
    }

    public void setItems(ArrayList<DownloadTask> items) {
        this.items = items;
        notifyDataSetChanged();
        // The new list may hold running tasks even if the old one had none.
        startRefreshing();
    }

    /**
     * Queued tasks count as running: they start without any list change.
     */
    private boolean hasRunningItems() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                DownloadTask task = items.get(i);
                if (task != null && isRunning(task)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isRunning(DownloadTask task) {
        // A halted task counts as stopped just like a paused one, so its row offers Resume and
        // togglePause restarts it.
        return !task.isFinished() && !task.isPaused() && !task.isHalted();
    }

    private void startRefreshing() {
        if (!refreshing && hasRunningItems()) {
            refreshing = true;
            handler.postDelayed(refresher, REFRESH_INTERVAL);
        }
    }

    private DownloaderService getService() {
        Activity activity = fragment.getActivity();
        // Returns null when the host does not implement DownloadEventListener or the service is
        // unbound; togglePause then starts the task without touching its listener.
        if (activity instanceof DownloadEventListener) {
            return ((DownloadEventListener) activity).getDownloaderService();
        }
        return null;
    }

    /**
     * A running task is paused. A stopped one is started again with the service as its listener,
     * as the service starts its own tasks, so progress and completion still reach it.
     */
    private void togglePause(DownloadTask task) {
        if (isRunning(task)) {
            task.pause();
        } else if (!task.isFinished()) {
            DownloaderService service = getService();
            if (service != null) {
                task.setListener(service);
            }
            task.start();
            // Restarts the redraw chain in case it ended while everything was stopped.
            startRefreshing();
        }
        // Redraws at once so the button flips between Pause and Resume without waiting for the
        // next tick.
        notifyDataSetChanged();
    }

    /**
     * The service drops the task from its lists; delete then stops it and removes its saved row, so
     * it does not come back on the next start. The downloaded file stays. The last removal brings
     * back the fragment's empty message.
     */
    private void remove(DownloadTask task) {
        if (listener != null) {
            listener.onDownloadSelected(task);
        }
        task.delete();
        notifyDataSetChanged();
        if (getItemCount() == 0) {
            fragment.showDownloads(items);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public DownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_list_item, parent, false);
        return new DownloadHolder(view);
    }

    @Override
    public void onBindViewHolder(final DownloadHolder holder, int position) {
        // items is non-null here, since getItemCount reports zero rows for a null list.
        final DownloadTask task = items.get(position);
        holder.task = task;
        holder.nameText.setText(task.getName());
        holder.progressBar.setProgress(task.getPercent());

        String percent = task.getPercentText();
        String progress = task.getProgressText();
        // Example: percent "40%" and progress "4 MB / 10 MB" give "40%  4 MB / 10 MB". With only a
        // percent, the percent is shown. With only progress, progress stays as it is.
        if (percent != null && progress != null) {
            progress = percent + "  " + progress;
        } else if (percent != null) {
            progress = percent;
        }
        AppUtils.setTextOrHide(holder.progressText, progress);

        String status = task.getStatus();
        // The remaining time is appended only while running. Example: status "Downloading" with
        // remaining time "2 min" becomes "Downloading - 2 min".
        if (isRunning(task) && task.getRemainingTime() != null) {
            status = status + " - " + task.getRemainingTime();
        }
        AppUtils.setTextOrHide(holder.statusText, status);

        // A finished task has nothing to pause or resume, and togglePause would ignore it anyway,
        // so the button is hidden.
        if (task.isFinished()) {
            holder.pauseButton.setVisibility(View.GONE);
        } else {
            holder.pauseButton.setVisibility(View.VISIBLE);
            holder.pauseButton.setText(isRunning(task) ? "Pause" : "Resume");
        }

        // Each click reads holder.task when it happens, so a reused row acts on the task bound
        // last.
        holder.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.task != null) {
                    togglePause(holder.task);
                }
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.task != null) {
                    remove(holder.task);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finished rows react to a tap; running or stopped rows only respond to their
                // buttons.
                if (holder.task != null && holder.task.isFinished() && listener != null) {
                    listener.onDownloadStateChanged(holder.task, true);
                }
            }
        });
    }

    /**
     * Caches the row's views and the task bound last, which the click listeners read.
     */
    public static class DownloadHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final ProgressBar progressBar;
        final TextView progressText;
        final TextView statusText;
        final Button pauseButton;
        final Button removeButton;
        DownloadTask task;

        DownloadHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.download_item_name);
            progressBar = view.findViewById(R.id.download_item_progress);
            progressText = view.findViewById(R.id.download_item_progress_text);
            statusText = view.findViewById(R.id.download_item_status);
            pauseButton = view.findViewById(R.id.download_item_pause);
            removeButton = view.findViewById(R.id.download_item_remove);
        }
    }
}
