/*
 * Loads a list of web video entries from a remote configuration and shows it through a
 * WebVideoAdapter, with pull-to-refresh and a retry button. startLoading runs refreshCache on a
 * new thread. That method first shows a cached config, then compares a stored stamp with a freshly
 * downloaded one, and loads the full config when they differ or when nothing usable was cached.
 * Every view change from that thread goes through postToUi, and the empty panel appears only while
 * the adapter holds no items. Taps on rows reach the host through the WebVideoListener captured in
 * onAttach.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import player.video.videodownloader.App;
import player.video.videodownloader.entity.MediaOption;
import player.video.videodownloader.entity.SearchConfig;
import player.video.videodownloader.util.DownloadUtils;
import player.video.videodownloader.util.SearchUrls;
import player.video.videoplayer.R;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link WebVideoListener}
 * interface.
 */
public class WebVideoListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public interface WebVideoListener {
        void onWebVideoSelected(final MediaOption item);
    }

    private WebVideoListener listener;

    /**
     * 1 gives a single list; a "column-count" argument read in onCreate can turn it into a grid.
     */
    private int columnCount = 1;


    private View progressView;
    private View noWebVideosView;
    private Button  searchButton;
    private SwipeRefreshLayout swipeRefresh;

    private TextView noWebVideosText;
    private WebVideoAdapter adapter;

    /**
     * refreshCache runs on a worker thread, so every view change is routed through here to the UI
     * thread. The runnable is dropped when getActivity() is null.
     */
    private void postToUi(Runnable runnable) {
        final Activity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Set in onCreateView on the UI thread, because the worker thread reads them when it needs an
     * empty-state message.
     */
    private String noPluginsMessage;
    private String hotVideosUrl;

    /**
     * Stops the spinner in every case, but shows the message only when the list is empty, so items
     * already on screen stay visible; the button then restarts loading.
     */
    private void showEmptyState(final String text, final String hint) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                stopLoading();

                if (adapter != null && adapter.getItemCount() <= 0) {
                    noWebVideosView.setVisibility(View.VISIBLE);
                    noWebVideosText.setText(text);
                    searchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startLoading();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the config through DownloadUtils. A null result shows the no-plugins message, and a
     * config with no items shows that config's own searchText.
     */
    private void loadConfig(String url, boolean isCacheUpdated) {
        SearchConfig config = DownloadUtils.loadVideoInfo(url, isCacheUpdated);

        if (config == null) {
            showEmptyState(noPluginsMessage, hotVideosUrl);
        } else if (!addItems(config, false)) {
            showEmptyState(config.searchText, config.searchHint);
        }
    }


    /**
     * Used when the stamp matches: stops the spinner, and shows the config's message only if the
     * list is still empty.
     */
    private void applyConfig(SearchConfig config) {
        if(config!=null)
            showEmptyState(config.searchText, config.searchHint);
    }

    /**
     * Returns true as soon as the update is posted, before the adapter holds the items; returns
     * false for a null config or one with zero items.
     */
    public boolean addItems(final SearchConfig config, final boolean isCacheUpdated) {
        if (config != null && config.items != null && config.items.size() > 0) {
            postToUi(new Runnable() {
                @Override
                public void run() {
                    adapter.setConfig(config);
                    stopLoading();
                }
            });
            return true;
        }

        return false;
    }

    // Shows the cached config, then reloads it when the stored stamp differs from the downloaded one.
    private void refreshCache(String cacheKey, String url) {
        // readCachedConfig yields null for missing, unparsable or empty cache data, so
        // isCachedConfigLoaded is true only when at least one cached item was posted.
        SearchConfig config = readCachedConfig(url);
        boolean isCachedConfigLoaded = config != null && addItems(config, true);


        String configLastModifiedDate = App.getPreferences().getString(cacheKey, null);

        // The quick stamp comparison needs both a stored stamp and cached items; otherwise the
        // full config is loaded directly.
        if (configLastModifiedDate != null && isCachedConfigLoaded) {
            byte[] bytes = DownloadUtils.tryDownload(cacheKey);

            if(bytes!=null){
                // The downloaded bytes are decoded with the platform default charset and compared
                // without regard to case, so a stamp that differs from the stored one only in
                // letter case counts as unchanged.
                String date = new String(bytes);

                if(configLastModifiedDate==null || !configLastModifiedDate.equalsIgnoreCase(date)){
                    loadConfig(url, true);

                    // The new stamp is saved only after the reload, so the next refresh compares
                    // against it.
                    App.getPreferences().edit().putString(cacheKey, date).apply();
                }
                else{
                    applyConfig(config);
                }
            }
            else
                showEmptyState(noPluginsMessage, hotVideosUrl);
        } else {
            loadConfig(url, true);
        }
    }

    /**
     * The cache is read under the name "appdata" and parsed with SearchConfig.parse; any
     * exception, or a config without items, gives null.
     */
    private SearchConfig readCachedConfig(String cacheKey) {

        byte[] cachedConfigData;

        try {
            cachedConfigData = DownloadUtils.loadFromCache(cacheKey, "appdata");

            if (cachedConfigData != null) {
                SearchConfig config = SearchConfig.parse(new String(cachedConfigData));
                if (config.items != null && config.items.size() > 0)
                    return config;
            }
        } catch (Exception ignored) {

        }

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSavedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webvideodata_list, container, false);

        // Set the adapter
        View recyclerView = view.findViewById(R.id.list);
        progressView = view.findViewById(R.id.progressWebVideos);
        noWebVideosView = view.findViewById(R.id.ll_no_webvideos);
        noWebVideosText = (TextView) view.findViewById(R.id.txt_view_no_webvideos);
        searchButton = (Button)view.findViewById(R.id.btn_search_webvideos);
        noPluginsMessage = getString(R.string.msg_no_plugins_found);
        // %20 is a URL-encoded space, so the query added to the search URL reads Hot Videos.
        hotVideosUrl = SearchUrls.getSearchUrl() + "Hot%20Videos";

        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this);

        if (recyclerView instanceof RecyclerView) {
            Context context = view.getContext();
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);

            if (columnCount <= 1) {
                layoutManager=new LinearLayoutManager(context);
            } else {
                layoutManager = new GridLayoutManager(context, columnCount);
            }

            RecyclerView rview = (RecyclerView) recyclerView;

            rview.setLayoutManager(layoutManager);
            // Starts with no items; the listener comes from onAttach, which runs earlier in the
            // fragment lifecycle.
            adapter = new WebVideoAdapter(null, listener);
            rview.setAdapter(adapter);
            rview.addItemDecoration(new DividerItemDecoration(rview.getContext(), layoutManager.getOrientation()));
        }

        startLoading();
        return view;
    }

    private void startLoading() {
        // The spinner is shown and the empty panel hidden only for an empty list; when items are
        // already showing, a reload runs quietly.
        if(adapter==null || adapter.getItemCount()==0) {
            progressView.setVisibility(View.VISIBLE);
            noWebVideosView.setVisibility(View.GONE);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both addresses come from system properties with built-in defaults: the first is
                // the stamp, the second is the full config.
                refreshCache(System.getProperty("player.plugins.meta.url", "https://plugins.example/plugin/downloader.meta.txt"),
                        System.getProperty("player.plugins.url", "https://plugins.example/plugin/downloader.txt"));
            }
        }).start();
    }

    private void stopLoading(){
        if(progressView!=null) progressView.setVisibility(View.GONE);
        if(swipeRefresh!=null) swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // A swipe reuses startLoading, whose worker later clears the refreshing indicator through
        // stopLoading.
        startLoading();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WebVideoListener) {
            listener = (WebVideoListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        if (getArguments() != null) {
            // A missing key yields 0, which still selects the linear layout.
            columnCount = getArguments().getInt("column-count");
        }
    }
}
