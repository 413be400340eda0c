// Stand-in for the Mobile Ads reward item (com.google.android.gms.ads.u.b_2), passed to the
// rewarded-video listener; no reward is ever granted here.
package com.google.android.gms.ads.u;

public interface b_2 {
}
