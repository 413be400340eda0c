// Stand-in for the Mobile Ads request (com.google.android.gms.ads.AdRequest) and its builder; no ad
// is ever loaded with it, so it keeps nothing (not even the test device ids).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /** addTestDevice */
        public Builder b(String deviceId) {
            return this;
        }

        /** build */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
