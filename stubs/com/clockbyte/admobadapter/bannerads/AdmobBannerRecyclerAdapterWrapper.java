// Stand-in for the AdmobAdapter banner-ad RecyclerView adapter wrapper
// (com.clockbyte.admobadapter.bannerads.AdmobBannerRecyclerAdapterWrapper) and its builder: the app
// discards the built wrapper and shows its own adapter, so no ads are placed in the list and the
// builder keeps none of the settings the app gives.
package com.clockbyte.admobadapter.bannerads;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;

public class AdmobBannerRecyclerAdapterWrapper {

    private AdmobBannerRecyclerAdapterWrapper() {
    }

    /** builder */
    public static b_2 a(Context context) {
        return new b_2();
    }

    public static class b_2 {

        b_2() {
        }

        /** build */
        public AdmobBannerRecyclerAdapterWrapper a() {
            return new AdmobBannerRecyclerAdapterWrapper();
        }

        /** setAdapter */
        public b_2 a(RecyclerView.Adapter<?> adapter) {
            return this;
        }

        /** setSingleAdUnitId */
        public b_2 a(String adUnitId) {
            return this;
        }

        /** setAdSize */
        public b_2 a(AdSize adSize) {
            return this;
        }

        /** setAdViewWrappingStrategy */
        public b_2 a(BannerAdViewWrappingStrategyBase wrappingStrategy) {
            return this;
        }

        /** first ad index */
        public b_2 a(int firstAdIndex) {
            return this;
        }

        /** limit of ads */
        public b_2 b(int limitOfAds) {
            return this;
        }

        /** items between ads */
        public b_2 c(int itemsBetweenAds) {
            return this;
        }
    }
}
