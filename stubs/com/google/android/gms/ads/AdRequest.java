// Stand-in for the Mobile Ads request (com.google.android.gms.ads.AdRequest) and its builder, which
// collects test device ids.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        /** addTestDevice */
        public Builder b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /** build */
        public AdRequest a() {
            return new AdRequest(new ArrayList<>(testDevices));
        }
    }
}
