/*
 * Lists the videos of one playlist, passed in the "mediaitems" extra, in a grid of one or two
 * columns. The column count is stored as a boolean under PreferenceStore.folderListTypeKey, where
 * true means two columns. onCreate and onResume read that flag and the layout menu item toggles
 * it. Deletions that VideoAdapter reports are collected, and if there are any, leaving through
 * back or up returns them with the playlist as an OK result. Playing from a row or from the button
 * passes the whole playlist and a start index to the player.
 */
package player.video.videoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import player.video.videoplayer.adapter.VideoAdapter;
import player.video.videoplayer.model.VideoItem;
import player.video.videoplayer.model.VideoPlaylist;
import player.video.videoplayer.util.ActivityLauncher;
import player.video.videoplayer.util.PreferenceStore;

public class FolderVideoActivity extends BaseAdActivity implements VideoAdapter.VideoActionListener {


    private static String TAG = FolderVideoActivity.class.getSimpleName();
    VideoAdapter adapter;
    /**
     * Playlist from the launching Intent. onCreate needs it to be non-null, and the play button
     * needs it to hold at least one item.
     */
    private VideoPlaylist mediaItems;
    /**
     * Stays null until the first deletion, so null means "nothing deleted" and no result is set.
     */
    private ArrayList<VideoItem> deletedVideos;
    private GridLayoutManager layoutManager;
    /**
     * Set in onCreateOptionsMenu. Before that it is null and updateMenuIcon does nothing.
     */
    Menu menu;


    /**
     * Reads the stored flag rather than the layout manager. It can then run from onResume, before
     * the menu exists or the layout has been applied.
     */
    private void updateMenuIcon() {
        if (menu != null) {
            boolean folderLayoutState = PreferenceStore.getBoolean(this, PreferenceStore.folderListTypeKey);
            MenuItem menuItem = menu.findItem(R.id.menu_switch_layout);
            if (folderLayoutState) {
                menuItem.setIcon(getResources().getDrawable(R.drawable.ic_span_3));
            } else {
                menuItem.setIcon(getResources().getDrawable(R.drawable.ic_span_1));
            }
        }
    }

    private void saveResult() {
        Intent intent = new Intent();
        intent.putExtra("FOLDER_DELETED_VIDEOS_EXTRA", deletedVideos);
        intent.putExtra("mediaitems", mediaItems);
        setResult(RESULT_OK, intent);
    }

    /**
     * Switches between one and two columns and saves the choice, so onResume and later visits use
     * it. The rows are then rebound so each item view is laid out for the new span.
     */
    private void toggleSpanCount() {
        if (layoutManager.getSpanCount() == 1) {
            layoutManager.setSpanCount(2);
            PreferenceStore.putBoolean(this, PreferenceStore.folderListTypeKey, true);
        } else {
            layoutManager.setSpanCount(1);
            PreferenceStore.putBoolean(this, PreferenceStore.folderListTypeKey, false);

        }
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    private void updateLayoutIcon(MenuItem menuItem) {
        // Called after toggleSpanCount, so it reads the span just set: two columns gives
        // ic_span_3, one gives ic_span_1.
        if (layoutManager.getSpanCount() == 2) {
            menuItem.setIcon(getResources().getDrawable(R.drawable.ic_span_3));
        } else {
            menuItem.setIcon(getResources().getDrawable(R.drawable.ic_span_1));
        }
    }

    @Override
    public void onDetails(VideoItem video) {
        ActivityLauncher.openVideoDetails(this, video);
    }

    @Override
    public void onPlay(VideoItem video, int pos) {
        // Passes the full playlist and the tapped position, so the player starts at that item.
        ActivityLauncher.openPlayerInFolder(this, video, pos, mediaItems);
    }

    @Override
    public void onVideoDeleted(VideoItem video, int pos) {
        if (deletedVideos == null) {
            deletedVideos = new ArrayList<>();
        }
        deletedVideos.add(video);
    }

    @Override
    public void onBackPressed() {
        // With deletions, the result is set first so the caller receives it when this activity
        // closes.
        if (deletedVideos != null) {
            saveResult();
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_video);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The playlist must be Serializable to come through the Intent, and it is sent back the
        // same way in saveResult.
        mediaItems = (VideoPlaylist) getIntent().getSerializableExtra("mediaitems");

        FloatingActionButton playButton = findViewById(R.id.fab);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always starts at the first item, index 0.
                ActivityLauncher.openPlayerInFolder(FolderVideoActivity.this,
                        mediaItems.getItems().get(0), 0, mediaItems);
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(mediaItems.getName());
            actionBar.setSubtitle(mediaItems.getLabel(false));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView listView = findViewById(R.id.list);
        // Created with one column as a placeholder. The stored flag sets the real span just below,
        // before the manager is attached to the list.
        layoutManager = new GridLayoutManager(this, 1);
        adapter = new VideoAdapter(mediaItems.getItems(), this, this, layoutManager);
        listView.setAdapter(adapter);

        boolean folderLayoutState = PreferenceStore.getBoolean(this, PreferenceStore.folderListTypeKey);
        if (folderLayoutState)
            layoutManager.setSpanCount(2);
        else
            layoutManager.setSpanCount(1);

        listView.setLayoutManager(layoutManager);

        loadBannerAd();

        Log.e(TAG, "Check Here");

    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.video_screen_menu, menu);
        // Kept so updateMenuIcon can change the layout icon later, for example on resume.
        this.menu = menu;
        updateMenuIcon();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e(TAG, "getItemId : " + item.getItemId());
        if (item.getItemId() == android.R.id.home) {
            // Same as back: the deletions go back to the caller only if there are any.
            if (deletedVideos != null) {
                saveResult();
            }
            finish();
        } else if (item.getItemId() == R.id.menu_switch_layout) {
            toggleSpanCount();
            updateLayoutIcon(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        Log.e("DEBUG", "onResume of LoginFragment");
        updateMenuIcon();
        // Reads the stored layout again on every resume and rebinds the rows, so the grid matches
        // the stored flag even if it changed while this screen was paused.
        boolean folderLayoutState = PreferenceStore.getBoolean(this, PreferenceStore.folderListTypeKey);
        if (folderLayoutState)
            layoutManager.setSpanCount(2);
        else
            layoutManager.setSpanCount(1);
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        super.onResume();
    }
}
