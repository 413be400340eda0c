/*
 * Displays the host's download tasks in a RecyclerView and switches a progress indicator and a
 * no-downloads panel around it. The list is read once, when the view is created, from the
 * DownloaderService that the host exposes as a DownloadEventListener. Later lists reach the
 * adapter through setDownloads, while showDownloads only chooses which panel is visible. On each
 * resume the fragment hands itself to the host's refreshDownloads, and button clicks go to the
 * host. The listener captured in onAttach is passed into the adapter, so onAttach must run before
 * onCreateView, which the fragment lifecycle ensures.
 */
package player.video.videodownloader.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import player.video.videodownloader.DownloadEventListener;
import player.video.videodownloader.adapters.DownloadListAdapter;
import player.video.videodownloader.entity.DownloadTask;
import player.video.videodownloader.services.DownloaderService;
import player.video.videoplayer.R;

/**
 * Shows the list of downloads, or a message when there are none.
 */
public class DownloadListFragment extends Fragment {
    /**
     * The context passed to onAttach(Context) must implement this interface, or onAttach throws a
     * RuntimeException.
     */
    public interface DownloadListListener {
        void onDownloadStateChanged(DownloadTask downloadInfo, boolean active);

        void onDownloadSelected(DownloadTask downloadInfo);

        void postToUi(Runnable run);
    }

    /**
     * Number of list columns; stays 1 unless onCreate reads a "column-count" argument.
     */
    private int columnCount;
    private Button downloadVideosButton;
    /**
     * Null until onCreateView finds the RecyclerView; setDownloads checks for this.
     */
    private DownloadListAdapter adapter;
    private DownloadListListener listener;
    private View noDownloadsView;
    private TextView noDownloadsText;
    private View progressView;
    private Button searchButton;

    public DownloadListFragment() {
        columnCount = 1;
    }

    /**
     * Yields null when there is no activity, the activity is not a DownloadEventListener, or it
     * has no service yet; the adapter is then built with null.
     */
    private List<DownloadTask> getDownloads(Activity activity) {
        List<DownloadTask> items = null;
        if (activity != null) {
            if (activity instanceof DownloadEventListener) {
                DownloaderService service = ((DownloadEventListener) activity).getDownloaderService();
                if (service != null) {
                    items = service.getAllItems();
                }
            }
        }
        return items;
    }

    /**
     * text may be null, as the search button passes it. Does nothing unless getActivity() is a
     * DownloadEventListener.
     */
    private void openSearch(String text) {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof DownloadEventListener) {
                ((DownloadEventListener) activity).openLink(text);
            }
        }
    }

    private void hideNoDownloads() {
        if (noDownloadsView.getVisibility() != View.GONE) {
            // The visibility is set only when the view is not already gone.
            noDownloadsView.setVisibility(View.GONE);
        }
    }

    /**
     * The text is set on every call before the panel is shown, so it is always the no-downloads
     * message.
     */
    private void showNoDownloads() {
        noDownloadsText.setText(R.string.no_downloads_msg1);
        noDownloadsView.setVisibility(View.VISIBLE);
    }

    public void onDetach() {
        super.onDetach();
        // Drops the reference set in onAttach(Context), so this fragment stops holding the context.
        this.listener = null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSavedInstanceState) {
        View view = inflater.inflate(R.layout.downloadlistfragment_layout, container, false);
        noDownloadsView = view.findViewById(R.id.no_downloads_view);
        noDownloadsText = view.findViewById(R.id.txt_view_no_downloads_present);
        progressView = view.findViewById(R.id.progressDownloadInfo);
        downloadVideosButton = view.findViewById(R.id.btn_download_videos);
        searchButton = view.findViewById(R.id.btn_search_video);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The search button calls the host's openLink with no text.
                openSearch(null);
            }
        });
        downloadVideosButton.setEnabled(true);
        downloadVideosButton.setClickable(true);
        downloadVideosButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goes through the fragment's public onClick, which forwards the clicked view to
                // the host activity.
                DownloadListFragment.this.onClick(v);
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.download_recycle_view);
        // False when the layout has no view with that id; adapter then stays null, and
        // setDownloads does nothing.
        if (recyclerView instanceof RecyclerView) {
            Context context = view.getContext();
            // Used only for the divider orientation below; a new LinearLayoutManager is vertical
            // by default, so dividers run between rows.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            // columnCount is 1 by default, or the "column-count" argument read in onCreate. One
            // or less gives a plain list; 3 gives a three-column grid.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            // listener is the host set in onAttach, which runs before onCreateView in the fragment
            // lifecycle.
            adapter = new DownloadListAdapter(getDownloads(getActivity()), listener, this);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));
        }
        return view;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DownloadListListener) {
            listener = (DownloadListListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
    }

    /**
     * Only switches panels, since the list itself reaches the adapter through setDownloads. The
     * progress view is hidden first. A null or empty list, for example one of size 0, then shows
     * the no-downloads panel, and one or more items hide it.
     */
    public void showDownloads(List<DownloadTask> downloads) {
        progressView.setVisibility(View.GONE);
        if (downloads != null) {
            if (!downloads.isEmpty()) {
                hideNoDownloads();
                return;
            }
        }
        showNoDownloads();
    }

    /**
     * Replaces the adapter's items; calls made before onCreateView, while adapter is still null,
     * are dropped.
     */
    public void setDownloads(ArrayList<DownloadTask> downloads) {
        if (adapter != null) {
            adapter.setItems(downloads);
        }
    }

    /**
     * Registers this fragment with the host each time onResume() runs, but only when the host is a
     * DownloadEventListener.
     */
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof DownloadEventListener) {
                ((DownloadEventListener) activity).refreshDownloads(this);
            }
        }
    }

    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, and 0 still takes the single-column branch
            // in onCreateView.
            columnCount = getArguments().getInt("column-count");
        }
    }

    /**
     * Also reached from the download button's listener; does nothing unless the host is a
     * DownloadEventListener.
     */
    public void onClick(View v) {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof DownloadEventListener) {
                ((DownloadEventListener) activity).onClick(v);
            }
        }
    }
}
