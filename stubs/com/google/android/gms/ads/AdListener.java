// Stand-in for the Mobile Ads listener (com.google.android.gms.ads.AdListener): the close hook the
// app overrides; since no ad ever loads, nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
