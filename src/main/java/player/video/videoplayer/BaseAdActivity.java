package player.video.videoplayer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Holds at most one interstitial and an optional banner. Subclasses call requestInterstitial and
 * loadBannerAd.
 */
public abstract class BaseAdActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    private AdView bannerAdView;

    private void loadAdRequest(InterstitialAd newInterstitial) {
        if(newInterstitial != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.b("YOUR_TEST_DEVICE_ID");
            newInterstitial.loadAd(builder.a());
        }
    }

    private InterstitialAd createInterstitial(AdListener listener, String unit) {
        InterstitialAd i = new InterstitialAd(this);
        i.setAdUnitId(unit);
        i.setAdListener(listener);
        return i;
    }

    /**
     * Returns true only when an ad was shown. After showing, or on any exception, the field is
     * cleared so the next requestInterstitial creates and loads a new ad.
     */
    public boolean showInterstitialAd() {
        try {
            if (interstitialAd != null && interstitialAd.b()) {
                interstitialAd.c();
                interstitialAd = null;
                return true;
            }
        }catch (Exception err){
            interstitialAd = null;
        }
        return false;
    }

    /**
     * This is a no-op while an interstitial is held, so repeated calls keep the first listener and
     * unit.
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
        MobileAds.a(this, getResources().getString(R.string.appId));
    }

    @Override
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.a();
            bannerAdView = null;
        }
        interstitialAd = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.b();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.c();
        }
    }

    /**
     * Only layouts containing admob_banner_ad get a banner. The view is looked up here, so this
     * must be called after setContentView.
     */
    public void loadBannerAd() {
        bannerAdView = findViewById(R.id.admob_banner_ad);
        if(bannerAdView != null) {
            bannerAdView.loadAd(new AdRequest.Builder().b("YOUR_TEST_DEVICE_ID").a());
        }
    }
}
