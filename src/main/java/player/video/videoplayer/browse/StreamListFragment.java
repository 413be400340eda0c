/*
 * Lists saved streams, read as Comment records from VideoDao, and lets the user add new ones.
 * onViewCreated and pull-to-refresh each start a LoadStreamsTask. It reads the list on a
 * background thread, then in onPostExecute on the UI thread either fills the adapter or shows the
 * retry button, relabelled to add a stream. The add dialog can be opened from the menu or that
 * button, and it is handed the dao, the adapter and the retry button.
 */
package player.video.videoplayer.browse;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import player.video.videoplayer.R;
import player.video.videoplayer.adapter.StreamAdapter;
import player.video.videoplayer.database.VideoDao;
import player.video.videoplayer.dialog.StreamDialogs;
import player.video.videoplayer.model.Comment;

public class StreamListFragment extends Fragment
    implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
  private View progressIndicator;
  private Button retryButton;
  private SwipeRefreshLayout refreshLayout;
  private VideoDao dataSource;
  private StreamAdapter adapter;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_video_folder_list, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Context context = view.getContext();
    RecyclerView mRecyclerView = view.findViewById(R.id.list);
    progressIndicator = view.findViewById(R.id.progess_indicator);
    dataSource = VideoDao.getInstance();
    retryButton = view.findViewById(R.id.btn_no_content_retry);
    // The shared layout's retry button is relabelled here. Its click handler, onClick, opens the
    // add dialog instead of reloading.
    retryButton.setText(R.string.add_stream);
    adapter = new StreamAdapter(getActivity(), view);
    mRecyclerView.setAdapter(adapter);
    // refreshLayout is assigned before the first task starts because onPostExecute reads it,
    // although it also checks for null.
    refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    refreshLayout.setOnRefreshListener(this);
    // The first load runs only when getActivity() is non-null.
    if (getActivity() != null) new LoadStreamsTask().execute(getActivity());

    // mLayoutManager only supplies getOrientation() to the divider decoration. The RecyclerView gets a
    // separate LinearLayoutManager.
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    mRecyclerView.addItemDecoration(
        new DividerItemDecoration(mRecyclerView.getContext(), mLayoutManager.getOrientation()));
  }

  /**
   * Its Context argument is not read by doInBackground. loadStreams uses the fragment's dataSource
   * field, and onPostExecute writes to the enclosing fragment's views and adapter.
   */
  private class LoadStreamsTask extends AsyncTask<Context, Integer, List<Comment>> {
    @Override protected List<Comment> doInBackground(Context... contexts) {
      return loadStreams();
    }

    @Override protected void onPostExecute(List<Comment> comments) {
      // A failed read arrives here as null and is treated like an empty list. The button is shown
      // and the adapter keeps whatever items it already had.
      if (comments == null || comments.size() == 0) {
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(StreamListFragment.this);
        retryButton.setClickable(true);
      } else {
        retryButton.setVisibility(View.GONE);
        adapter.setItems(comments);
        adapter.notifyDataSetChanged();
      }
      if (progressIndicator != null) {
        progressIndicator.setVisibility(View.GONE);
      }
      if (refreshLayout != null) {
        refreshLayout.setRefreshing(false);
      }
    }
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.your_stream_options_menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_addstream:
        showAddStreamDialog();
        return true;
      case R.id.action_refresh:
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onRefresh() {
    // Each pull starts a new task. The activity passed in is not read by doInBackground.
    new LoadStreamsTask().execute(getActivity());
  }

  @Override public void onClick(View view) {
    showAddStreamDialog();
  }

  /**
   * Runs on the background thread. The database is opened for each read and closed after it. Any
   * exception leads to a null result, which onPostExecute handles as "no streams".
   */
  private List<Comment> loadStreams() {
    try {
      dataSource.open();
      List<Comment> list = dataSource.getComments();
      dataSource.close();
      return list;
    } catch (Exception e) {
    }
    return null;
  }

  private void showAddStreamDialog() {
    // The dialog receives the adapter and retry button along with the dao, so it has the same list
    // and button this fragment shows.
    StreamDialogs.createStreamDialog(null, 0, getActivity(), dataSource, adapter, retryButton).show();
  }
}
