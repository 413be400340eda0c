/*
 * Shows the favourite folders in a list that reloads on resume, on pull-to-refresh and from the
 * refresh menu item. All three paths go through refreshFolders, which starts a FavouriteLoadTask
 * and passes this fragment as its GroupsCallback. onGroupsLoaded then fills the adapter, switches
 * the empty message and clears both progress views. Views and dataSource are assigned in
 * onViewCreated, so every load path relies on that having run first.
 */
package player.video.videoplayer.browse;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import player.video.videoplayer.R;
import player.video.videoplayer.adapter.FavouriteAdapter;
import player.video.videoplayer.callback.GroupsCallback;
import player.video.videoplayer.database.VideoDao;
import player.video.videoplayer.model.FavouriteFolder;
import player.video.videoplayer.task.FavouriteLoadTask;

public class FavouriteFolderFragment extends Fragment implements GroupsCallback, SwipeRefreshLayout.OnRefreshListener {
  private SwipeRefreshLayout refreshLayout;
  private FavouriteAdapter adapter;
  protected VideoDao dataSource;
  protected TextView emptyMessage;
  private View progressIndicator;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Lets this fragment receive menu selections such as action_refresh in onOptionsItemSelected.
    setHasOptionsMenu(true);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_video_folder_list, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    RecyclerView mRecyclerView = view.findViewById(R.id.list);
    progressIndicator = view.findViewById(R.id.progess_indicator);
    emptyMessage = view.findViewById(R.id.txt_no_content_msg);
    refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    refreshLayout.setOnRefreshListener(this);
    // Only sets the message text. Whether it is visible is decided later in onGroupsLoaded, so
    // this must come after emptyMessage is found.
    showNoFavouriteMessage();
    dataSource = VideoDao.getInstance();
    adapter = new FavouriteAdapter();
    mRecyclerView.setAdapter(adapter);
  }

  /**
   * The adapter receives the list as given, even when it is null. A null or empty list shows the
   * empty message. Either way, both the progress indicator and the pull spinner are cleared.
   */
  @Override public void onGroupsLoaded(ArrayList<FavouriteFolder> folders) {
    try {
      adapter.setItems(folders);
      adapter.notifyDataSetChanged();
      if (folders == null || folders.isEmpty()) {
        emptyMessage.setVisibility(View.VISIBLE);
      } else {
        emptyMessage.setVisibility(View.GONE);
      }
      if (progressIndicator != null) {
        progressIndicator.setVisibility(View.GONE);
      }
      if (refreshLayout != null) {
        refreshLayout.setRefreshing(false);
      }
    } catch (Exception e) {
    }
  }

  /**
   * emptyMessage is dereferenced directly, so this only works after onViewCreated has assigned it.
   */
  public void showNoFavouriteMessage() {
    emptyMessage.setText(R.string.no_favourite_selected);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_refresh:
        refreshFolders();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onResume() {
    super.onResume();
    // The spinner is turned on only when a load was actually started. refreshFolders returns false
    // when getActivity() is null.
    if (refreshFolders()) {
      if (refreshLayout != null) refreshLayout.setRefreshing(true);
    }
  }

  /**
   * When no load was started, onGroupsLoaded will never run to stop the spinner, so it is stopped
   * here.
   */
  @Override public void onRefresh() {
    if (!refreshFolders()) {
      if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }
  }

  /**
   * Returns whether a load task was started. progressIndicator is used without a null check, so
   * the view must already be set up by onViewCreated.
   */
  public boolean refreshFolders() {
    if (getActivity() == null) return false;
    progressIndicator.setVisibility(View.VISIBLE);
    // Loads the favourites in the background and reports back to this fragment
    FavouriteLoadTask loadTask = new FavouriteLoadTask(this, dataSource);
    loadTask.execute();
    return true;
  }
}
