/*
 * Adds AdMob banner and interstitial handling to an AppCompat activity for subclasses to use.
 * onCreate initializes the Mobile Ads SDK with the app id resource. A subclass calls loadBannerAd
 * after setting its layout, and the pause, resume and destroy callbacks then forward to the banner
 * if one was found. An interstitial is requested with requestInterstitial and held in one field
 * until it is shown, after which the field is cleared so another can be requested.
 */
package player.video.videoplayer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public abstract class BaseAdActivity extends AppCompatActivity {

    /**
     * Null when no interstitial is pending; set by requestInterstitial, and cleared after a show,
     * after a show failure, and in onDestroy.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;

    private void loadAdRequest(InterstitialAd newInterstitial) {
        if(newInterstitial != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("YOUR_TEST_DEVICE_ID");
            newInterstitial.loadAd(builder.build());
        }
    }

    private InterstitialAd createInterstitial(AdListener listener, String unit) {
        InterstitialAd i = new InterstitialAd(this);
        i.setAdUnitId(unit);
        i.setAdListener(listener);
        return i;
    }

    /**
     * Returns true only when a loaded ad was shown. The field is then cleared so the same ad is
     * not shown twice; an exception also clears it, and false is returned.
     */
    public boolean showInterstitialAd() {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd = null;
                return true;
            }
        }catch (Exception err){
            interstitialAd = null;
        }
        return false;
    }

    /**
     * Does nothing while an earlier interstitial is still held, so repeated calls keep the first
     * listener and unit id until that ad is shown or dropped.
     */
    public void requestInterstitial(AdListener listener, String unit) {
        if (interstitialAd == null) {
            interstitialAd = createInterstitial(listener, unit);
            loadAdRequest(interstitialAd);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, getResources().getString(R.string.appId));
    }

    @Override
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        interstitialAd = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    /**
     * Must run after setContentView. If the layout has no view with the banner id, the field stays
     * null and the lifecycle callbacks skip it.
     */
    public void loadBannerAd() {
        bannerAdView = findViewById(R.id.admob_banner_ad);
        if(bannerAdView != null) {
            bannerAdView.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
        }
    }
}
