// Stand-in for the AdmobAdapter banner-ad wrapping strategy
// (com.clockbyte.admobadapter.bannerads.BannerAdViewWrappingStrategyBase): the hooks that build an
// ad cell and put an AdView into it or take it out; the wrapper stand-in places no ads, so they are
// not called.
package com.clockbyte.admobadapter.bannerads;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

public abstract class BannerAdViewWrappingStrategyBase {

    /** Creates the cell that holds an ad. */
    protected abstract ViewGroup getAdViewWrapper(ViewGroup parent);

    /** Puts the ad view into its cell. */
    protected abstract void addAdViewToWrapper(ViewGroup wrapper, AdView ad);

    /** Takes the ad view out of its cell. */
    protected abstract void recycleAdViewWrapper(ViewGroup wrapper, AdView ad);
}
