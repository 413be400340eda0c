/*
 * Base for screens that resolve a video and hand it to the player. launchPlayer opens the player
 * through ActivityLauncher, records that playback started and finishes this screen. The started
 * flag survives recreation through the saved-state bundle. onResume finishes the screen whenever
 * the flag is set, so returning to it closes it. Error dialogs appear only while the screen is
 * resumed, and at most one at a time.
 */
package player.video.videoplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import player.video.videoplayer.util.ActivityLauncher;

public abstract class BaseVideoActivity extends AppCompatActivity {
    /**
     * Restored in onCreate and saved in onSaveInstanceState under the same bundle key.
     */
    protected boolean playbackStarted;
    private AlertDialog dialog;
    protected boolean destroyed;
    private boolean resumed;

    /**
     * Does nothing once destroyed; the ad parameters pass unchanged to the player launch.
     */
    public void launchPlayer(Context context, String url, Bundle bundle, int adType, int bannerAdPos, int rewardedAdDelay, int bannerAdDelay) {
        if (!this.destroyed) {
            ActivityLauncher.openPlayer(context, url, bundle, adType, bannerAdPos, rewardedAdDelay, bannerAdDelay);
            this.playbackStarted = true;
            this.finish();
        }
    }

    /**
     * Skipped while paused or while a dialog is already showing. The later setCancelable(true) is
     * the one that takes effect, so back or an outside tap cancels the dialog. Both the Cancel
     * button and cancelling finish the activity.
     */
    public void showErrorDialog(String title, String message) {
        if (this.resumed) {
            Dialog currentDialog = this.dialog;
            if (currentDialog == null || !currentDialog.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                });
                builder.setCancelable(true);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                this.dialog = builder.create();
                this.dialog.show();
            }
        }
    }

    /**
     * Chooses between a country-block message and a generic one; showErrorDialog's resumed and
     * single-dialog rules still apply.
     */
    public void showUnavailableError(boolean geoBlocked) {
        String title;
        String message;
        if (geoBlocked) {
            title = "Not available in your country";
            message = "Sorry, This live stream is not available in your country. Your government has blocked this live stream";
        } else {
            title = "Cannot play video";
            message = "Sorry, this video cannot be played.";
        }

        this.showErrorDialog(title, message);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            this.playbackStarted = bundle.getBoolean("Activitylauncher.mStartedVideoPlayback");
        }

    }

    @Override
    public void onDestroy() {
        this.destroyed = true;
        this.dialog = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        this.resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        if (this.playbackStarted) {
            finish();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("Activitylauncher.mStartedVideoPlayback", this.playbackStarted);
    }
}
