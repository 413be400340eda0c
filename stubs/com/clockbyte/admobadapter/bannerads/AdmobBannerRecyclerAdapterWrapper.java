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

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {

        Builder() {
        }

        public AdmobBannerRecyclerAdapterWrapper build() {
            // The result is no adapter and holds none of the settings; the library's wrapper is a
            // RecyclerView adapter that inserts banner rows into the wrapped list.
            return new AdmobBannerRecyclerAdapterWrapper();
        }

        public Builder setAdapter(RecyclerView.Adapter<?> adapter) {
            return this;
        }

        public Builder setSingleAdUnitId(String adUnitId) {
            return this;
        }

        public Builder setAdSize(AdSize adSize) {
            return this;
        }

        public Builder setAdViewWrappingStrategy(BannerAdViewWrappingStrategyBase wrappingStrategy) {
            return this;
        }

        public Builder setFirstAdIndex(int firstAdIndex) {
            return this;
        }

        public Builder setLimitOfAds(int limitOfAds) {
            return this;
        }

        public Builder setNoOfDataBetweenAds(int noOfDataBetweenAds) {
            return this;
        }
    }
}
