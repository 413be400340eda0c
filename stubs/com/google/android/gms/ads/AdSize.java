// Stand-in for the Mobile Ads size (com.google.android.gms.ads.AdSize): a size in dp (width,
// height), which nothing reads since no ad is ever laid out; BANNER is the standard banner size.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
