// Stand-in for the Mobile Ads interstitial (com.google.android.gms.ads.InterstitialAd): keeps its
// unit id, listener and request, but never loads, so b() (isLoaded) is false and c() (show) shows
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private AdRequest request;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /** isLoaded */
    public boolean b() {
        return false;
    }

    /** show: there is never a loaded ad to show. */
    public void c() {
    }
}
