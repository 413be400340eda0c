// Stand-in for the Mobile Ads entry point (com.google.android.gms.ads.MobileAds): there is no ad
// service to start, so initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
