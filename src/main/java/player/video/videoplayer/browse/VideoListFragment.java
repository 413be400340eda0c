/*
 * Shows video folders in a grid of one or three columns. The folder adapter is set up with a
 * banner-ad builder, and the column choice is saved in PreferenceStore. Scans start from
 * onCreateView and pull-to-refresh through startScanIfNeeded. It first shows any folders cached by
 * VideoScanner, then runs a VideoScanThread unless one is still alive. Results arrive through
 * onVideoFoldersLoaded, which posts the adapter update to the UI thread. The hosting activity must
 * implement VideoSelectionListener, which onAttach checks and the adapter receives.
 */
package player.video.videoplayer.browse;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.clockbyte.admobadapter.bannerads.AdmobBannerRecyclerAdapterWrapper;
import com.clockbyte.admobadapter.bannerads.BannerAdViewWrappingStrategyBase;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import player.video.videoplayer.R;
import player.video.videoplayer.adapter.FolderAdapter;
import player.video.videoplayer.callback.VideoFoldersCallback;
import player.video.videoplayer.model.VideoItem;
import player.video.videoplayer.model.VideoPlaylist;
import player.video.videoplayer.scan.VideoScanner;
import player.video.videoplayer.thread.VideoScanThread;
import player.video.videoplayer.util.PreferenceStore;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link VideoSelectionListener}
 * interface.
 */
public class VideoListFragment extends Fragment implements VideoFoldersCallback,
    SwipeRefreshLayout.OnRefreshListener {

  /**
   * Set in onAttach(Context) and set back to null in onDetach().
   */
  private VideoSelectionListener listener;

  /**
   * Holds the most recently started scan. startScanIfNeeded checks isAlive on it so that only one
   * scan runs at a time.
   */
  private VideoScanThread scanThread;
  private FolderAdapter adapter;
  private GridLayoutManager layoutManager;
  private TextView emptyMessage;
  private SwipeRefreshLayout refreshLayout;
  private View progressIndicator;
  /**
   * Stored by onCreateOptionsMenu and stays null until then. updateMenuIcon reads it.
   */
  Menu menu;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof VideoSelectionListener) {
    listener = (VideoSelectionListener) context;
  } else {
    // Attaching to a context that does not implement the listener fails immediately.
    throw new RuntimeException(context.toString()
        + " must implement OnListFragmentInteractionListener");
  }
  }

  @Override public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      getArguments().getInt("column-count");
    }
    setHasOptionsMenu(true);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_video_folder_list, container, false);
    progressIndicator = view.findViewById(R.id.progess_indicator);
    emptyMessage = view.findViewById(R.id.txt_no_content_msg);
    emptyMessage.setText(R.string.no_videos_present);
    refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    refreshLayout.setOnRefreshListener(this);

    // Set the adapter
    Context context = view.getContext();
    RecyclerView mRecyclerView = view.findViewById(R.id.list);
    layoutManager = new GridLayoutManager(getActivity(), 1);
    // listener was assigned in onAttach, which runs before onCreateView, so the adapter receives
    // the hosting activity.
    adapter = new FolderAdapter(getActivity(), layoutManager, listener);
    AdmobBannerRecyclerAdapterWrapper.Builder adBuilder = AdmobBannerRecyclerAdapterWrapper.builder(getActivity());
    // Sets at most 10 banner ads, the first at index 2 and 9 data items between ads, all using the
    // single unit id from resources.
    adBuilder.setLimitOfAds(10);
    adBuilder.setFirstAdIndex(2);
    adBuilder.setNoOfDataBetweenAds(9);
    adBuilder.setAdSize(AdSize.BANNER);
    adBuilder.setAdapter(adapter);
    adBuilder.setSingleAdUnitId(getString(R.string.adUnitID));
    // Each ad is placed inside a view inflated from banner_ad_container, in its ad_container
    // child. On recycle, the AdView is taken out of that same child.
    adBuilder.setAdViewWrappingStrategy(new BannerAdViewWrappingStrategyBase() {
      @Override protected ViewGroup getAdViewWrapper(ViewGroup parent) {
        ViewGroup layout =
            (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.banner_ad_container, parent, false);
        return layout;
      }

      @Override protected void addAdViewToWrapper(ViewGroup parent, AdView ad) {
        ViewGroup vg = parent.findViewById(R.id.ad_container);
        vg.addView(ad);
      }

      @Override protected void recycleAdViewWrapper(ViewGroup parent, AdView ad) {
        ViewGroup vg = parent.findViewById(R.id.ad_container);
        for (int i = 0; i < vg.getChildCount(); i++) {
          View child = vg.getChildAt(i);
          if (child instanceof AdView) {
            // Removes only the first AdView found. The break stops the loop because the removal
            // shifts the remaining indexes.
            vg.removeViewAt(i);
            break;
          }
        }
      }
    });
    adBuilder.build();
    mRecyclerView.setAdapter(adapter);
    // Preference true means three spans and false means one. The same mapping is used in onResume and
    // updateMenuIcon.
    if (PreferenceStore.getBoolean(getActivity(),
        PreferenceStore.folderListTypeKey)) {
      layoutManager.setSpanCount(3);
    } else {
      layoutManager.setSpanCount(1);
    }
    mRecyclerView.setLayoutManager(layoutManager);
    // refreshLayout and the adapter are already assigned above, so the spinner and any cached
    // result can be used during view creation.
    startRefresh();
    return view;
  }

  private void startRefresh() {
    Activity activity = getActivity();
    // The spinner is turned on only when a new scan actually started. If a scan thread is still
    // alive, this does nothing.
    if (activity != null && startScanIfNeeded(activity)) {
      refreshLayout.setRefreshing(true);
    }
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    this.menu = menu;
    updateMenuIcon();
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public void onRefresh() {
    // A null getActivity() is handled inside startScanIfNeeded, which returns false. The spinner is
    // then cleared here.
    if (!startScanIfNeeded(getActivity())) {
      refreshLayout.setRefreshing(false);
    }
  }

  /**
   * Called both from the scan thread and directly with cached folders, so the work is posted to
   * the UI thread. The result is dropped when getActivity() is null.
   */
  @Override public void onVideoFoldersLoaded(final ArrayList<VideoPlaylist> folders, final boolean fromCache) {
    final Activity activity = getActivity();
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          adapter.setFolders(folders);
          adapter.notifyDataSetChanged();

          // show empty view
          try {
            // The indicator hides when folders are present or when the scan itself reported. For
            // example, a cached call with five folders hides it. The pull spinner keeps running
            // until the scan's own call.
            if (progressIndicator != null && folders != null && folders.size() > 0) {
              progressIndicator.setVisibility(View.GONE);
            } else if (progressIndicator != null && !fromCache) {
              progressIndicator.setVisibility(View.GONE);
            }
            // A null or empty folder list shows the empty message, whether or not it came from the
            // cache.
            if (folders == null || folders.size() == 0) {
              if (emptyMessage != null) {
                emptyMessage.setVisibility(View.VISIBLE);
              }
            } else if (emptyMessage != null) {
              emptyMessage.setVisibility(View.GONE);
            }
            // Only the scan result stops the spinner. The cached result is delivered before the
            // scan has finished.
            if (refreshLayout != null && !fromCache) {
              refreshLayout.setRefreshing(false);
            }
          } catch (Exception e) {
          }
        }
      });
    }
  }

  private void notifyScanState(boolean isInBackground) {
  }

  private boolean startScanIfNeeded(Activity activity) {
    // Returns false when there is no activity or the previous scan thread is still alive, so
    // repeated pulls never start a second scan.
    if (activity != null && (scanThread == null || !scanThread.isAlive())) {
      boolean isInBackground = false;
      // Show cached folders first; the scan then continues in the background
      ArrayList<VideoPlaylist> cachedFolders = VideoScanner.getCachedFolders();
      if (cachedFolders != null && !cachedFolders.isEmpty()) {
        isInBackground = true;
        // Delivered synchronously with fromCache true. onVideoFoldersLoaded still posts the update
        // through runOnUiThread.
        onVideoFoldersLoaded(cachedFolders, true);
      }
      notifyScanState(isInBackground);
      // Whether cached folders were already shown is passed into the new thread as isInBackground.
      scanThread = new VideoScanThread(this, isInBackground);
      scanThread.start();
      return true;
    }
    return false;
  }

  public void removeVideos(VideoPlaylist playlist, ArrayList<VideoItem> items) {
    // Does nothing before the adapter is created in onCreateView.
    if (adapter != null) {
      adapter.removeVideos(playlist, items);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_switch_layout:
        toggleLayoutSpan();
        // Runs after the toggle, so the icon reflects the new span count.
        updateSwitchIcon(item);
        return true;
    }
    return true;
  }

  @Override public void onResume() {
    Log.e("DEBUG", "onResume of LoginFragment");
    updateMenuIcon();
    if (PreferenceStore.getBoolean(getActivity(),
        PreferenceStore.folderListTypeKey)) {
      // Applies the same preference mapping as onCreateView. This restores the layout chosen
      // through toggleLayoutSpan.
      layoutManager.setSpanCount(3);
    } else {
      layoutManager.setSpanCount(1);
    }
    // Rebinds every current item so the views match the span count just set.
    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    super.onResume();
  }

  private void toggleLayoutSpan() {
    // Switches between one and three spans. Any count other than 1 becomes 1. The choice is saved
    // so that onResume and updateMenuIcon restore it. For example, getSpanCount() == 1 becomes 3
    // and stores true.
    if (layoutManager.getSpanCount() == 1) {
      layoutManager.setSpanCount(3);
      PreferenceStore.putBoolean(getActivity(),
          PreferenceStore.folderListTypeKey, true);
    } else {
      layoutManager.setSpanCount(1);
      PreferenceStore.putBoolean(getActivity(),
          PreferenceStore.folderListTypeKey, false);
    }
    // Rebinds all items so that they are laid out again under the new span count.
    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
  }

  private void updateMenuIcon() {
    // Does nothing until onCreateOptionsMenu has stored the menu.
    if (menu != null) {
      MenuItem switchLayoutIcon = menu.findItem(R.id.menu_switch_layout);
      // The icon comes from the stored preference. updateSwitchIcon instead reads the live span
      // count.
      boolean isThreeSpanLayout = PreferenceStore.getBoolean(getActivity(),
          PreferenceStore.folderListTypeKey);
      Drawable drawable;
      if (isThreeSpanLayout) {
        drawable = getResources().getDrawable(R.drawable.ic_span_3);
      } else {
        drawable = getResources().getDrawable(R.drawable.ic_span_1);
      }
      switchLayoutIcon.setIcon(drawable);
    }
  }

  private void updateSwitchIcon(MenuItem item) {
    Drawable iconDrawable;
    // Any span count other than 3 shows the one-span icon.
    if (layoutManager.getSpanCount() == 3) {
      iconDrawable = getResources().getDrawable(R.drawable.ic_span_3);
    } else {
      iconDrawable = getResources().getDrawable(R.drawable.ic_span_1);
    }
    item.setIcon(iconDrawable);
  }

  /**
   * This interface must be implemented by activities that contain this
   * fragment to allow an interaction in this fragment to be communicated
   * to the activity and potentially other fragments contained in that
   * activity.
   */
  public interface VideoSelectionListener {
    void onPlaylistSelected(VideoPlaylist playlist);
  }
}
