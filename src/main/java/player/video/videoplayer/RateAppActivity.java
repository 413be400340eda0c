/*
 * Prompts for a store rating when the user presses back. The pref preferences file holds a rated
 * flag and a launch counter. The counter grows on each creation until the app is rated and resets
 * to 1 whenever the dialog is shown. Back shows the dialog while not rated and not cancelled in
 * this instance, and falls through to normal back handling only when no dialog was shown.
 */
package player.video.videoplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

public abstract class RateAppActivity extends BaseAdActivity {
    private AlertDialog rateDialog;
    /**
     * Set when the dialog is cancelled rather than answered; afterwards back presses in this
     * instance skip the prompt.
     */
    protected boolean dismissed;
    private boolean resumed;

    /**
     * Returns false only while paused. If a dialog is already up it returns true without building
     * another, so the back press is still consumed. RATE NOW opens the store and marks rated,
     * NEVER marks rated and finishes, and LATER only finishes.
     */
    private boolean showRateDialog() {
        if (!resumed) {
            return false;
        }
        if (rateDialog == null || !rateDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Rate APP")
                    .setMessage("Please rate and help us to improve this app. Thanks.")
                    .setCancelable(true)
                    .setPositiveButton("RATE NOW", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            RateAppActivity.this.openStore();
                            markRated();
                        }
                    })
                    .setNegativeButton("NEVER", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            markRated();
                            finish();
                        }
                    })
                    .setNeutralButton("LATER", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dismissed = true;
                        }
                    });
            builder.setCancelable(true);
            rateDialog = builder.create();
            rateDialog.show();

        }
        return true;
    }

    /**
     * Starts from a default of 1, so the first creation stores 2. Writes stop once the count
     * reaches the upper bound, and counting stops altogether once the app is rated.
     */
    private void incrementLaunchCount() {
        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
        boolean rated = prefs.getBoolean("rated", false);
        if (!rated) {
            int count = prefs.getInt("launched", 1) + 1;
            if (count < 2146483647) {
                prefs.edit().putInt("launched", count).commit();
            }
        }
    }

    private boolean maybeShowRateDialog() {
        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
        boolean rated = prefs.getBoolean("rated", false);

        if (!rated && !dismissed) {
            if (showRateDialog()) {
                prefs.edit().putInt("launched", 1).commit();
                return true;
            }
        }
        return false;
    }


    public void markRated() {
        try {
            SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
            prefs.edit().putBoolean("rated", true).commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the store listing through a market: URI built from this package name.
     */
    public void openStore() {
        openUrl(this, "market://details?id=" + getPackageName());
    }

    /**
     * markRated runs only after startActivity returns. If no app handles the URI, startActivity
     * throws and the rated flag is not set on this path.
     */
    public void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            markRated();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        if (!maybeShowRateDialog()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        incrementLaunchCount();
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }
}
