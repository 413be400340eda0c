/*
 * Shows a list with ads and sends incoming links on to the activity that handles them. The list is
 * backed by AdAdapter holding a native express ad sized to the list width, and an interstitial is
 * requested at creation. A click calls playFromIntent, which takes the URL from the "data_url"
 * extra or the intent data. Depending on its prefix, the URL is decoded and passed to one of
 * several link activities, an update dialog is shown, or the original intent is forwarded to
 * PlayerActivity. Leaving by back or up shows the interstitial if it has loaded, and the ad
 * listener finishes the activity once the ad closes.
 */
package player.video.videoplayer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoOptions;

import player.video.videodownloader.entity.DownloadMeta;
import player.video.videoplayer.adapter.AdAdapter;
import player.video.videoplayer.parser.AdConfig;
import player.video.videoplayer.parser.Decoders;
import player.video.videoplayer.parser.ParseUtils;
import player.video.videoplayer.util.ActivityLauncher;

public class VideoPlayer extends BaseAdActivity
        implements View.OnClickListener {

    private NativeExpressAdView nativeAdView;
    private RecyclerView recyclerView;
    /**
     * Set when leaving was put off to show the interstitial; adListener checks it in onAdClosed
     * and finishes the activity then.
     */
    private boolean finishAfterAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            String title = null;
            Intent intent = getIntent();
            if (intent != null) {
                title = intent.getStringExtra("name");
            }
            actionBar.setTitle(title == null ? "Network Stream" : title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Created in code and handed to the adapter; its size and unit id are set later in
        // loadNativeAd.
        nativeAdView = new NativeExpressAdView(this);
        recyclerView = findViewById(R.id.list);
        AdAdapter adapter = new AdAdapter(this, nativeAdView);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
        // Requested at creation; showInterstitialAd shows it only if loading has finished by the
        // time the user leaves.
        requestInterstitial(adListener, getResources().getString(R.string.Interstitial));
        // Posted so it runs after layout, when the list has a measured width for sizing the ad.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadNativeAd();
            }
        });
        DownloadMeta.startAsyncUpdate();
    }

    @Override
    public void onDestroy() {
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // When an ad is shown, finishing waits for onAdClosed; otherwise the activity finishes
            // now. The superclass call runs in both cases.
            if (showInterstitialAd()) {
                finishAfterAd = true;
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (nativeAdView != null) {
            nativeAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nativeAdView != null) {
            nativeAdView.resume();
        }
    }

    private void playFromIntent() {
        Intent intent = getIntent();
        // The extra is checked before the intent data string; with neither, the activity finishes.
        String data = intent.getStringExtra("data_url");
        if (data == null) {
            data = intent.getDataString();
        }
        if (data == null) {
            finish();
            return;
        }
        boolean forwardToPlayer = true;
        if (data.startsWith("mmshe://")) {
            data = Decoders.stripPathPrefix(data);
            data = Decoders.decodeShifted(data);
            openMmsheLink(data);
            forwardToPlayer = false;
        } else if (data.startsWith("mmsha")) {
            data = Decoders.stripPathPrefix(data);
            data = Decoders.decodeShifted(data);
            openMmscaLink(data);
            forwardToPlayer = false;
        } else if (data.startsWith("mmshd")) {
            data = Decoders.stripPathPrefix(data);
            data = Decoders.decodeShifted(data);
            openJsWebLink(data);
            forwardToPlayer = false;
        } else if (data.startsWith("mmshb")) {
            data = Decoders.stripPathPrefix(data);
            data = Decoders.decodeShifted(data);
            openMmscbLink(data);
            forwardToPlayer = false;
        } else if (data.startsWith("mmshf")) {
            data = Decoders.stripPathPrefix(data);
            data = Decoders.decodeShifted(data);
            openWebPageLink(data);
            forwardToPlayer = false;
        } else if (data.startsWith("mmshg")) {
            data = Decoders.stripPathPrefix(data);
            data = Decoders.decodeShifted(data);
            openMmshgLink(data);
            forwardToPlayer = false;
        } else if (data.startsWith("mmshc")) {
            data = Decoders.stripPathPrefix(data);
            data = Decoders.decodeShifted(data);
            openWebpageLink(data);
            forwardToPlayer = false;
        } else if (data.startsWith("mmshh")) {
            data = Decoders.stripPathPrefix(data);
            data = Decoders.decodeShifted(data);
            playMmsLink(data);
            forwardToPlayer = false;
        } else if (data.startsWith("httphost://")) {
            // httphost links are passed on unchanged, prefix included.
            openWebPageLink(data);
            forwardToPlayer = false;
        } else if (data.startsWith("rtmphost://")) {
            data = data.replaceAll("rtmphost://", "");
            openMmsheLink(data);
            forwardToPlayer = false;
        } else if (data.startsWith("mmsh")) {
            showUpdateRequiredDialog();
            forwardToPlayer = false;
        }
        // Only links that match no prefix reach here. The new intent copies action, extras and
        // data from the original so PlayerActivity sees the same launch, and this activity stays
        // open.
        if (forwardToPlayer) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            Uri uri = intent.getData();
            Intent newIntent = new Intent();
            newIntent.setClass(this, PlayerActivity.class);
            if (action != null) {
                newIntent.setAction(action);
            }
            if (extras != null) {
                newIntent.putExtras(extras);
            }
            if (uri != null) {
                newIntent.setData(uri);
            }
            startActivity(newIntent);
        }
    }

    /**
     * The dialog's only button calls ActivityLauncher.rateApp.
     */
    private void showUpdateRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.player_update_req_title);
        builder.setMessage(R.string.player_update_req_desc);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityLauncher.rateApp(VideoPlayer.this);
            }
        });
        builder.show();
    }

    /**
     * ParseUtils.parseSpec turns the decoded string into an AdConfig. Its "raw" parameter is the
     * URL given to the player, together with the config's bundle and numeric settings.
     */
    private void playMmsLink(String data) {
        AdConfig adConfig = ParseUtils.parseSpec(data);
        ActivityLauncher.openPlayer(this, adConfig.getParam("raw"), adConfig.getBundle(), adConfig.getType(), adConfig.getPos(), adConfig.getRewardedAdDelay(), adConfig.getBanDelay());
    }

    /**
     * The link-opening helpers differ only in their target activity; each passes the string on
     * under "data_url".
     */
    private void openWebPageLink(String data) {
        Intent intent = new Intent();
        intent.setClass(this, LinkFromWebPage.class);
        intent.putExtra("data_url", data);
        startActivity(intent);
    }

    private void openMmscaLink(String data) {
        Intent intent = new Intent();
        intent.setClass(this, LinkFromMMSCA.class);
        intent.putExtra("data_url", data);
        startActivity(intent);
    }

    private void openMmscbLink(String data) {
        Intent intent = new Intent();
        intent.setClass(this, LinkFromMMSCB.class);
        intent.putExtra("data_url", data);
        startActivity(intent);
    }

    private void openJsWebLink(String data) {
        Intent intent = new Intent();
        intent.setClass(this, LinkFromJSWeb.class);
        intent.putExtra("data_url", data);
        startActivity(intent);
    }

    private void openMmshgLink(String data) {
        Intent intent = new Intent();
        intent.setClass(this, LinkFromMMSHG.class);
        intent.putExtra("data_url", data);
        startActivity(intent);
    }

    private void openMmsheLink(String data) {
        Intent intent = new Intent();
        intent.setClass(this, LinkFromMMSHE.class);
        intent.putExtra("data_url", data);
        startActivity(intent);
    }

    private void openWebpageLink(String data) {
        Intent intent = new Intent();
        intent.setClass(this, LinkWithWebpage.class);
        intent.putExtra("data_url", data);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // If showing the ad throws, the activity finishes directly.
        try {
            if (showInterstitialAd()) {
                finishAfterAd = true;
            } else {
                super.onBackPressed();
            }
        } catch (Exception err) {
            finish();
        }
    }

    /**
     * A field initializer, so the listener already exists when onCreate passes it to
     * requestInterstitial.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (finishAfterAd) {
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        playFromIntent();
    }

    private void loadNativeAd() {
        // The list's inner width is converted from pixels to dp: 1080 px at density 3.0 gives 360
        // dp, so the ad is 360 x 300. If the list is not yet measured or the density is not
        // positive, 320 x 300 is used.
        float scale = getResources().getDisplayMetrics().density;
        int width = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        AdSize size;
        if (width <= 0 || scale <= 0) {
            size = new AdSize(320, 300);
        } else {
            int widthDp = (int) (width / scale);
            size = new AdSize(widthDp, 300);
        }
        nativeAdView.setAdSize(size);
        nativeAdView.setAdUnitId(getResources().getString(R.string.native_express_ads));
        nativeAdView.setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build());
        nativeAdView.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
    }
}
