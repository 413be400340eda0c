/*
 * Shows details for the VideoItem passed under "VIDEO_EXTRA": its title in the action bar, a Glide
 * image loaded from its URL, its full path, and a floating button that plays it. onCreate starts
 * MetadataLoadTask, which reads metadata with MediaMetadataRetriever off the main thread. Its
 * onPostExecute then hides the progress indicator and fills in the duration, resolution and file
 * size lines.
 */
package player.video.videoplayer;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import player.video.videodownloader.util.AppUtils;
import player.video.videoplayer.scan.VideoUtils;
import player.video.videoplayer.model.VideoDetails;
import player.video.videoplayer.model.VideoItem;
import player.video.videoplayer.util.ActivityLauncher;

public class VideoDetailsActivity extends AppCompatActivity {

    /**
     * Read once in onCreate and used by the button and the background task. It is dereferenced
     * without a null check, so the extra must be present.
     */
    private VideoItem video;
    private TextView fullPathView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        video = (VideoItem) getIntent().getSerializableExtra("VIDEO_EXTRA");

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.openPlayerInFolder(VideoDetailsActivity.this, video, 0, null);
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(video.getTitle());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ImageView imgView = findViewById(R.id.imgview_log);
        new RequestOptions().placeholder(R.color.black);
        Glide.with(this)
                .load(video.getUrl()).into(imgView);
        fullPathView = findViewById(R.id.txt_video_full_path);
        fullPathView.setText(video.getUrl());
        new MetadataLoadTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow finishes the activity, returning to the previous screen.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner class, so it can read the video field and call findViewById on this activity.
     */
    class MetadataLoadTask extends AsyncTask<Void, Void, VideoDetails> {

        @Override
        public VideoDetails doInBackground(Void... voids) {
            VideoDetails details = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(video.getUrl());
                String mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                duration = VideoUtils.formatTime(Long.parseLong(duration));
                String resolution = (width == null || height == null) ? null : height + " X " + width;
                String fileSize = AppUtils.formatSize(video.getTime());
                details = new VideoDetails(duration, title, mimeType, resolution, fileSize);
            } catch (Exception ignored) {
            } finally {
                // Released on failure too. A failure in release is ignored so that the details
                // already built are still returned.
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            return details;
        }

        @Override
        public void onPostExecute(VideoDetails details) {
            findViewById(R.id.progess_indicator)
                    .setVisibility(View.GONE);
            if (details != null) {
                TextView txtResolution = findViewById(R.id.txt_video_dimension);
                TextView txtFileSize = findViewById(R.id.txt_file_size);
                AppUtils.setTextOrHide(findViewById(R.id.txt_video_size), details.getDuration());
                AppUtils.setTextOrHide(txtResolution, details.getResolution() == null ? null : "Resoultion: " + details.getResolution());
                AppUtils.setTextOrHide(txtFileSize, "File size: " + details.getFileSize());
            }
        }
    }
}
