// Stand-in for the Mobile Ads banner view (com.google.android.gms.ads.AdView): an empty FrameLayout;
// no ad ever arrives, so the banner stays empty and load/destroy/pause/resume have nothing to do.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
