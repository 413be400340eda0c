// Stand-in for the Mobile Ads request (com.google.android.gms.ads.AdRequest) and its builder; no ad
// is ever loaded with it, so it keeps nothing (not even the test device ids).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
