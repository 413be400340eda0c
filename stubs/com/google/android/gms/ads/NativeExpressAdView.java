// Stand-in for the Mobile Ads native express view (com.google.android.gms.ads.NativeExpressAdView):
// an empty FrameLayout; no ad ever arrives, so its size, unit id, video options and request are not
// kept and destroy/pause/resume have nothing to do.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setVideoOptions(VideoOptions videoOptions) {
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
