// Stand-in for the Mobile Ads entry point (com.google.android.gms.ads.MobileAds): records the app
// id; there is no ad service to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String appId;

    private MobileAds() {
    }

    /** initialize */
    public static void a(Context context, String applicationId) {
        appId = applicationId;
    }
}
