/*
 * Runs the main screen: a navigation drawer whose items swap local videos, streams, favourites,
 * web videos or downloads into one fragment container, plus a floating button and a menu entry for
 * adding downloads. onCreate starts and binds DownloaderService through a DownloaderConnection,
 * which the download list and add-download dialog use to reach the service; onDestroy releases it.
 * Fragments are shown only while storage permission is held; otherwise the permission is
 * requested, and onRequestPermissionsResult loads the video list once it is granted. Results from
 * launched activities are routed by request code to refresh downloads, fill the dialog's location
 * field, or drop deleted videos from the list.
 */
package player.video.videoplayer;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import player.video.videodownloader.DownloadEventListener;
import player.video.videodownloader.entity.DownloadMeta;
import player.video.videodownloader.entity.DownloadTask;
import player.video.videodownloader.entity.MediaOption;
import player.video.videodownloader.fragments.DownloadListFragment;
import player.video.videodownloader.fragments.WebVideoListFragment;
import player.video.videodownloader.services.DownloaderService;
import player.video.videodownloader.util.AddDownloadDialog;
import player.video.videodownloader.util.AppUtils;
import player.video.videodownloader.util.PlayerConfigManager;
import player.video.videoplayer.browse.FavouriteFolderFragment;
import player.video.videoplayer.browse.StreamListFragment;
import player.video.videoplayer.browse.VideoListFragment;
import player.video.videoplayer.model.VideoPlaylist;
import player.video.videoplayer.util.ActivityLauncher;
import player.video.videoplayer.util.StoragePermissionHelper;

public class VPMainNavigation extends RateAppActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        VideoListFragment.VideoSelectionListener,
        DownloadListFragment.DownloadListListener,
        DownloadEventListener,
        WebVideoListFragment.WebVideoListener {

    public static final boolean DEBUG = false;

    /**
     * Created and bound in onCreate and set to null in onDestroy. getDownloaderService
     * dereferences it with no null check, so callers must stay between those two points.
     */
    private DownloaderConnection downloaderConnection;
    /**
     * Holds the last dialog built by showAddDownloadDialog; onActivityResult writes a picked
     * folder path into its location field while it is still showing.
     */
    private AlertDialog downloadDialog;

    /**
     * Without storage permission no dialog is built and the permission request is made instead, so
     * downloadDialog keeps whatever dialog it held before.
     */
    private void showAddDownloadDialog() {
        if (StoragePermissionHelper.hasStoragePermission(this)) {
            downloadDialog = AddDownloadDialog.createDialog(this, downloaderConnection, null);
        } else {
            StoragePermissionHelper.requestStoragePermission(this);
        }
    }

    /**
     * The service is started as well as bound, so its life is not tied only to this activity's
     * binding; release in onDestroy ends the binding.
     */
    private void bindDownloaderService() {
        Intent intent = new Intent();
        intent.setClass(this, DownloaderService.class);
        startService(intent);
        downloaderConnection = new DownloaderConnection();
        downloaderConnection.setActivity(this);
        bindService(intent, downloaderConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Same action as the floating button.
     */
    @Override
    public void onClick(View v) {

        showAddDownloadDialog();
    }

    /**
     * A plain commit throws once the activity state has been saved; the catch repeats the replace
     * with commitAllowingStateLoss, which accepts that the change may be lost if the state is
     * restored.
     */
    private void replaceFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.main_nav_fragment_holder, fragment);
            transaction.commit();
        } catch (Exception ex) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.main_nav_fragment_holder, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpmain_navigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        bindDownloaderService();
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDownloadDialog();
            }
        });

        // With permission, a launch intent that asks for the downloader tab only stores that tab
        // as the saved default, and the video list is still what is shown. Without permission
        // nothing is shown until onRequestPermissionsResult.
        if (StoragePermissionHelper.hasStoragePermission(this)) {
            if (isDownloaderTabRequested(getIntent())) {
                HDVideoPlayerApplication.putDefaultInt("VPMainNavigation.CUR_SELECTED_TAB", R.id.nav_downloader);
            }
            replaceFragment(new VideoListFragment());
        } else {
            StoragePermissionHelper.requestStoragePermission(this);
        }
        DownloadMeta.startAsyncUpdate();
        // Must come after setContentView so the banner view can be found in the layout.
        loadBannerAd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.vpmain_navigation, menu);
        return true;
    }

    /**
     * Unknown ids fall back to the local video list. Without storage permission nothing is
     * replaced, though selectItem still changes the title.
     */
    private void showFragmentForItem(int id) {
        if (StoragePermissionHelper.hasStoragePermission(this)) {
            Fragment fragment;
            if (id == R.id.nav_your_streams) {
                fragment = new StreamListFragment();
            } else if (id == R.id.nav_local_videos) {
                fragment = new VideoListFragment();
            } else if (id == R.id.nav_favourites) {
                fragment = new FavouriteFolderFragment();
            } else if (id == R.id.nav_plugins) {
                fragment = new WebVideoListFragment();
            } else if (id == R.id.nav_downloader) {
                fragment = new DownloadListFragment();
            } else {
                fragment = new VideoListFragment();
            }

            replaceFragment(fragment);
        }
    }

    private void selectItem(int id) {
        showFragmentForItem(id);
        setTitleForItem(id);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true marks the tapped item as selected in the drawer.
        selectItem(item.getItemId());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings returns true at once; the other handled actions fall through to the superclass
        // call, and its result is returned.
        if (id == R.id.action_settings) {
            ActivityLauncher.openSettings(this);
            return true;
        }

        if (id == R.id.action_new_download) {
            showAddDownloadDialog();
        } else if (id == R.id.action_search_video) {
            ActivityLauncher.openLink(this, PlayerConfigManager.getDefaultSearch());
        } else if (id == R.id.action_rateus) {
            openStore();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Ids with no title in this chain return early and leave the current title unchanged.
     */
    public void setTitleForItem(int id) {
        int title;
        if (id == R.id.nav_your_streams) {
            title = R.string.your_streams;
        } else if (id == R.id.nav_local_videos) {
            title = R.string.local_videos;
        } else if (id == R.id.nav_favourites) {
            title = R.string.favourite_videos;
        } else if (id == R.id.nav_plugins) {
            title = R.string.plugins;
        } else if (id == R.id.nav_downloader) {
            title = R.string.video_downloader;
        } else {
            return;
        }
        setTitle(title);
    }

    @Override
    public void onDestroy() {
        if (downloaderConnection != null) {
            downloaderConnection.release();
            downloaderConnection = null;
        }
        super.onDestroy();
    }

    /**
     * Runs for a new intent delivered to the running instance. A downloader-tab request switches
     * to that tab at once and also stores it as the default.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        if (isDownloaderTabRequested(newIntent)) {
            selectItem(R.id.nav_downloader);
            HDVideoPlayerApplication.putDefaultInt("VPMainNavigation.CUR_SELECTED_TAB", R.id.nav_downloader);
        }
    }

    /**
     * Tab index 2 means the downloader. A missing extra reads as -1, and a null intent gives
     * false.
     */
    private boolean isDownloaderTabRequested(Intent intent) {
        return intent != null && intent.getIntExtra("INT_EXTRA_CUR_TAB", -1) == 2;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1001 is handled. A grant shows the video list; a denial shows a
        // snackbar anchored to the floating button.
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                replaceFragment(new VideoListFragment());
            } else {
                View container = findViewById(R.id.fab);
                Snackbar.make(container, getString(R.string.msg_provide_permission), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }
    }

    @Override
    public void openLink(String url) {
        ActivityLauncher.openLink(this, url);
    }

    @Override
    public void onPlaylistSelected(VideoPlaylist videoPlaylist) {
        ActivityLauncher.openFolderVideos(this, videoPlaylist);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 200) {
            downloaderConnection.refreshDownloads();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            String path = data.getData().getPath();
            if (path != null) {
                if (path.contains("file://")) {
                    path = path.replace("file://", "");
                }
                // The path is written only while the dialog is still open; otherwise the result is
                // dropped.
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    EditText edt = downloadDialog.findViewById(R.id.download_location);
                    if (edt != null) {
                        edt.setText(path);
                    }
                }
            }
        } else if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 201) {
                try {
                    // Removal applies only when the video list is the fragment now in the
                    // container. Any exception while reading the extras is swallowed and leaves
                    // the list as it was.
                    Fragment frag = getFragmentManager().findFragmentById(R.id.main_nav_fragment_holder);
                    if (frag != null && frag instanceof VideoListFragment) {
                        VideoListFragment videoListFragment = (VideoListFragment) frag;
                        VideoPlaylist folder = (VideoPlaylist) data.getSerializableExtra("mediaitems");
                        ArrayList deletedVideoFiles = (ArrayList) data.getSerializableExtra("FOLDER_DELETED_VIDEOS_EXTRA");
                        if (folder != null) {
                            videoListFragment.removeVideos(folder, deletedVideoFiles);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onDownloadSelected(DownloadTask task) {
        // Selecting a download in the list removes that task through the service connection.
        if (downloaderConnection != null) {
            downloaderConnection.removeItem(task);
        }
    }

    /**
     * A finished task is first passed to PlayerConfigManager.openFile. Then, whether the task
     * finished or not, the internal player is opened on folder + "/" + name with -1 for the
     * remaining numeric arguments; folder /sdcard/Download and name clip.mp4 give
     * /sdcard/Download/clip.mp4.
     */
    @Override
    public void onDownloadStateChanged(DownloadTask task, boolean isFinished) {
        String path = null;
        if (isFinished) {
            path = task.getFolder() + "/" + task.getName();
            if(!PlayerConfigManager.openFile(this, path, task.getContentType())) {
                path = task.getFolder() + "/" + task.getName();
            }
        }
        ActivityLauncher.openPlayer(this, path == null ? task.getFolder() + "/" + task.getName() : path, null, -1, -1, -1, -1);
    }

    @Override
    public void postToUi(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public DownloaderService getDownloaderService() {
        return downloaderConnection.getDownloaderService();
    }

    @Override
    public void refreshDownloads(DownloadListFragment downloadListFragment) {
        if (downloaderConnection != null) {
            downloaderConnection.refreshDownloads();
        }
    }

    /**
     * When the option has a message, the user must confirm it in a dialog first. Either way, audio
     * options open in the browser and all other options go through ActivityLauncher.openLink.
     */
    @Override
    public void onWebVideoSelected(final MediaOption option) {
        if (option.message != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alert");
            builder.setMessage(option.message);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (option.isAudio) {
                        AppUtils.openUrlInBrowser(VPMainNavigation.this, option.url);
                    } else {
                        ActivityLauncher.openLink(VPMainNavigation.this, option.url);
                    }
                }
            });
            builder.setNegativeButton("No", null);
            builder.show();
        } else if (option.isAudio) {
            AppUtils.openUrlInBrowser(this, option.url);
        } else {
            ActivityLauncher.openLink(this, option.url);
        }
    }
}
