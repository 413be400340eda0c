// Stand-in for the Mobile Ads size (com.google.android.gms.ads.AdSize): width and height in dp;
// k is the standard banner size.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize k = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
