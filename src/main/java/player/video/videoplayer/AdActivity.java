/*
 * Adds advertising around a video player screen supplied by a subclass. setupAds reads the banner
 * position, ad type and banner delay from the launching intent and inflates one ad layout. That
 * layout either wires a rewarded-video button or loads a banner or native express ad, at once or
 * after a delay posted on a Handler. The rewarded-video callbacks drive the rest: a load shows the
 * banner and button, a reward tears down banners and queued loads and calls onAdUnavailable, and
 * closing either finishes the activity or prepares an interstitial whose close also finishes it.
 * setupAds finds its parent views by id, so it only has an effect once a content view with the
 * root and top_ad_holder ids exists.
 */
package player.video.videoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import player.video.videoplayer.util.TimeUtils;

public abstract class AdActivity extends AppCompatActivity implements RewardedVideoAdListener {
    private static String TAG = AdActivity.class.getSimpleName();
    private InterstitialAd interstitialAd;
    private NativeExpressAdView nativeAdView;
    private AdView bannerAdView;
    private Handler handler;
    private Runnable hideRunnable;
    private Runnable loadBannerRunnable;
    /**
     * Chosen by setupAds: true only for banner positions 4 and 5, where loadBanner builds a native
     * express ad in code instead of inflating the banner layout.
     */
    private boolean nativeLayout;
    /**
     * Set in onRewarded and never cleared in this class, so it holds for the rest of the
     * activity's life.
     */
    private boolean rewardEarned;
    private View rewardButton;
    /**
     * Whether closing the rewarded video should finish the activity; onRewarded also reads it to
     * decide whether an interstitial is prepared and the toast shown.
     */
    private boolean finishOnClose;
    /**
     * Set after super.onDestroy, so a reward callback that arrives later does no view or ad work.
     */
    private boolean destroyed;
    private RewardedVideoAd rewardedAd;
    /**
     * Passed to Handler.postDelayed, so it is in milliseconds; used when the banner layout is
     * inflated and again when a rewarded video loads.
     */
    private long bannerDelay;

    /**
     * Removes both queued runnables and drops the Handler. A later postBannerLoad creates a new
     * Handler and runnable, so this does not stop future scheduling by itself.
     */
    private void cancelPendingAds() {
        try {
            if (this.handler != null) {
                if (this.hideRunnable != null) {
                    this.handler.removeCallbacks(this.hideRunnable);
                }

                if (this.loadBannerRunnable != null) {
                    this.handler.removeCallbacks(this.loadBannerRunnable);
                }

                this.handler = null;
                this.hideRunnable = null;
                this.loadBannerRunnable = null;
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Shows the loaded interstitial at most once. The field is cleared after show and after any
     * exception, which lets prepareInterstitial build and load a fresh one next time. Returns
     * false when no interstitial exists or it has not finished loading.
     */
    private boolean showInterstitialAd() {
        try {
            if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
                this.interstitialAd.show();
                this.interstitialAd = null;
                Log.e(TAG, "showInterstitial");
                return true;
            }
        } catch (Exception e) {
            this.interstitialAd = null;
        }

        return false;

    }

    /**
     * Pauses and destroys each ad view, detaches it from its container and clears the field, so
     * the later onPause, onResume and onDestroy calls skip it.
     */
    private void destroyAds() {
        try {
            if (this.bannerAdView != null) {
                this.bannerAdView.pause();
                this.bannerAdView.destroy();
                ((ViewGroup) this.bannerAdView.getParent()).removeView(this.bannerAdView);
                this.bannerAdView = null;
            }

            if (this.nativeAdView != null) {
                this.nativeAdView.pause();
                this.nativeAdView.destroy();
                ((ViewGroup) this.nativeAdView.getParent()).removeView(this.nativeAdView);
                this.nativeAdView = null;
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * The ad unit id comes from the Interstitial string resource; the listener passed in decides
     * what happens when the ad closes.
     */
    private InterstitialAd createInterstitial(AdListener adListener) {
        InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(this.getResources().getString(R.string.Interstitial));
        interstitial.setAdListener(adListener);
        return interstitial;
    }

    /**
     * Inflates without attaching and then adds the view explicitly, so the new views can be found
     * through parentLayout. It also records whether native ads are used before any banner is
     * loaded.
     */
    private void inflateAdLayout(ViewGroup parentLayout, int layoutResourceId, int layoutType, boolean isNativeLayout) {
        try {
            this.nativeLayout = isNativeLayout;
            View adLayout = LayoutInflater.from(this).inflate(layoutResourceId, parentLayout, false);
            parentLayout.addView(adLayout);
            // With layoutType 3 the rewarded button found in the new views calls
            // showRewardedAd(false), so closing that video prepares an interstitial instead of
            // finishing. With layoutType 1 the banner starts now or after bannerDelay. Any other
            // type only adds the layout.
            if (layoutType == 3) {
                this.rewardButton = parentLayout.findViewById(R.id.btn_show_rewarded_video);
                if (this.rewardButton != null) {
                    this.rewardButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            showRewardedAd(false);
                        }
                    });
                }
            } else if (layoutType == 1) {
                showBannerAfter(this.bannerDelay);
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Builds a request that marks a test device and starts loading; a null ad is ignored.
     */
    private void loadInterstitial(InterstitialAd ad) {
        if (ad != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");
            ad.loadAd(builder.build());
        }

    }

    /**
     * Nothing is scheduled once rewardEarned is true, which the reward callback sets. The single
     * runnable is reused, so one removeCallbacks cancels every pending post of it.
     */
    private void postBannerLoad(long delay) {
        try {
            if (!this.rewardEarned) {
                if (this.handler == null) {
                    this.handler = new Handler();
                }

                if (this.loadBannerRunnable == null) {
                    this.loadBannerRunnable = new Runnable() {
                        public void run() {
                            try {
                                loadBanner(findViewById(R.id.banner_ad_container));
                            } catch (Exception ignored) {

                            }

                        }
                    };
                }

                this.handler.postDelayed(this.loadBannerRunnable, delay);
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Places one ad in the container and starts its request. With nativeLayout set it uses a
     * native express ad sized by createNativeAd, and nothing is added if that returns null.
     * Otherwise it uses an AdView inflated from banner_ad_layout.
     */
    private void loadBanner(ViewGroup container) {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            if (this.nativeLayout) {
                this.nativeAdView = this.createNativeAd(container);
                if (this.nativeAdView != null) {
                    container.addView(this.nativeAdView);
                    NativeExpressAdView nativeAd = this.nativeAdView;
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");
                    nativeAd.loadAd(builder.build());
                }
            } else {
                this.bannerAdView = (AdView) inflater.inflate(R.layout.banner_ad_layout, container, false);
                container.addView(this.bannerAdView);
                AdView banner = this.bannerAdView;
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");
                banner.loadAd(builder.build());
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * finishOnClose is stored even when nothing is shown. onRewardedVideoAdClosed reads it to
     * decide between finishing and preparing an interstitial.
     */
    private boolean showRewardedAd(boolean closeOnAdClose) {
        try {
            this.finishOnClose = closeOnAdClose;
            if (this.rewardedAd != null && this.rewardedAd.isLoaded()) {
                this.rewardedAd.show();
                Log.e(TAG, "showRewardedVideo");
                return true;
            }
        } catch (Exception ignored) {

        }

        return false;

    }

    /**
     * Takes a View visibility constant. The view is only updated when the value differs.
     */
    private void setRewardButtonVisibility(int visibility) {
        try {
            if (this.rewardButton != null && this.rewardButton.getVisibility() != visibility) {
                this.rewardButton.setVisibility(visibility);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Reads three intent extras with defaults: position and type fall back to -1, and delay to 0
     * before conversion. Positions 1 and 4 put a top banner layout in top_ad_holder, and 2 and 5
     * put a bottom banner layout in the root. Positions 3 and 6 add a rewarded-video button at the
     * top or bottom, and 4 and 5 switch to native ads. An ad type of 1 picks the plain banner
     * layout over the container variant. Any other position, including the default -1, adds
     * nothing.
     */
    public void setupAds() {
        try {
            int bannerPosition = this.getIntent().getIntExtra("INTENT_EXTRA_BANNER_AD_POS", -1);
            int adType = this.getIntent().getIntExtra("INTENT_EXTRA_AD_TYPE", -1);
            this.bannerDelay = TimeUtils.toMillis(this.getIntent().getIntExtra("INTENT_EXTRA_BANNER_AD_DELAY", 0));
            ViewGroup root_view = findViewById(R.id.root);
            ViewGroup topAdHolder = findViewById(R.id.top_ad_holder);
            if (bannerPosition == 1) {
                this.inflateAdLayout(topAdHolder, adType == 1 ? R.layout.player_top_banner_ad : R.layout.player_top_banner_ad_container, adType, false);
            } else if (bannerPosition == 2) {
                this.inflateAdLayout(root_view, adType == 1 ? R.layout.player_bottom_banner_ad : R.layout.player_bottom_banner_ad_container, adType, false);
            } else if (bannerPosition == 3) {
                this.inflateAdLayout(topAdHolder, R.layout.close_rewarded_ad_btn, adType, false);
            } else if (bannerPosition == 4) {
                this.inflateAdLayout(topAdHolder, adType == 1 ? R.layout.player_top_banner_ad : R.layout.player_top_banner_ad_container, adType, true);
            } else if (bannerPosition == 5) {
                this.inflateAdLayout(root_view, adType == 1 ? R.layout.player_bottom_banner_ad : R.layout.player_bottom_banner_ad_container, adType, true);
            } else if (bannerPosition == 6) {
                this.inflateAdLayout(root_view, R.layout.close_rewarded_ad_btn_bottom, adType, false);
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Creates and starts loading an interstitial only when none is held, so repeated calls from
     * the reward callbacks do not stack requests. Its AdCloseListener finishes the activity when
     * the ad is closed.
     */
    public void prepareInterstitial() {
        if (interstitialAd == null) {
            interstitialAd = createInterstitial(new AdCloseListener());
            loadInterstitial(interstitialAd);
        }

    }

    public abstract void finishPlayback();

    /**
     * Returns true only when a loaded interstitial was actually shown; after that the activity
     * finishes once the user closes it, through AdCloseListener.
     */
    public boolean showInterstitialIfReady() {
        if (showInterstitialAd()) {
            return true;
        }
        return false;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (this.finishOnClose) {
            this.finish();
        } else {
            this.prepareInterstitial();
        }

        this.setRewardButtonVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Sizes the ad from the container's inner width converted to dp, minus 100, with a floor of
     * 320 and a fixed height of 100. For example, 1440 px at density 2 gives 720 - 100 = 620 dp,
     * while 1080 px at density 3 gives 260, which is raised to 320. A width not yet measured (0)
     * or a non-positive density falls back to 320 by 100. Video in the ad starts muted, and the
     * method returns null if anything throws.
     */
    public NativeExpressAdView createNativeAd(ViewGroup container) {
        try {
            float density = this.getResources().getDisplayMetrics().density;
            int width = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
            NativeExpressAdView adView = new NativeExpressAdView(this);
            if (width > 0 && !(density <= 0.0F)) {
                int adWidth = (int) ((float) width / density) - 100;
                if (adWidth <= 320) {
                    adWidth = 320;
                }
                AdSize size = new AdSize(adWidth, 100);
                adView.setAdSize(size);
            } else {
                adView.setAdSize(new AdSize(320, 100));
            }

            adView.setAdUnitId(this.getResources().getString(R.string.native_express_ads));
            VideoOptions.Builder optionsBuilder = new VideoOptions.Builder();
            optionsBuilder.setStartMuted(true);
            adView.setVideoOptions(optionsBuilder.build());
            return adView;
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Loads the banner now when delay is 0 and queues it through postBannerLoad otherwise. Does
     * nothing when the current layout has no banner_ad_container.
     */
    public void showBannerAfter(long delay) {
        try {
            View container = this.findViewById(R.id.banner_ad_container);
            if (container == null) {
                return;
            }

            if (delay == 0L) {
                this.loadBanner((ViewGroup) container);
            } else {
                this.postBannerLoad(delay);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (!this.destroyed) {
            this.rewardEarned = true;
            this.cancelPendingAds();
            this.destroyAds();
            this.setRewardButtonVisibility(View.GONE);
            if (!this.finishOnClose) {
                this.prepareInterstitial();
                Toast.makeText(this, R.string.close_ad_to_watch_live_without_ad, Toast.LENGTH_LONG).show();
                this.rewardedAd = null;
            }

            this.onAdUnavailable();
        }
    }

    public abstract void onAdUnavailable();

    @Override
    public void onRewardedVideoAdLoaded() {
        this.showBannerAfter(this.bannerDelay);
        this.setRewardButtonVisibility(View.VISIBLE);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int videoAdError) {
        this.prepareInterstitial();
    }

    @Override
    public void onBackPressed() {
        this.cancelPendingAds();
        this.finishPlayback();
        this.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Initializes the mobile ads SDK with the app id resource before this activity creates any
        // ad.
        MobileAds.initialize(this, this.getResources().getString(R.string.appId));
    }

    @Override
    public void onDestroy() {
        try {
            if (this.bannerAdView != null) {
                this.bannerAdView.destroy();
            }

            if (this.nativeAdView != null) {
                this.nativeAdView.destroy();
            }
        } catch (Exception ignored) {

        }

        this.cancelPendingAds();
        super.onDestroy();
        this.destroyed = true;
    }

    @Override
    public void onPause() {
        try {
            if (this.bannerAdView != null) {
                this.bannerAdView.pause();
            }

            if (this.nativeAdView != null) {
                this.nativeAdView.pause();
            }
        } catch (Exception ignored) {

        }
        super.onPause();
        try {
            if (this.rewardedAd != null) {
                this.rewardedAd.pause(this);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (this.rewardedAd != null) {
                this.rewardedAd.resume(this);
            }

            if (this.bannerAdView != null) {
                this.bannerAdView.resume();
            }

            if (this.nativeAdView != null) {
                this.nativeAdView.resume();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Listener for interstitials made by prepareInterstitial: closing the ad ends the activity.
     */
    class AdCloseListener extends AdListener {
        AdCloseListener() {
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            AdActivity.this.finish();
        }
    }
}
