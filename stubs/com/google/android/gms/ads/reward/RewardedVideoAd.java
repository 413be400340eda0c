// Stand-in for the Mobile Ads rewarded video ad (com.google.android.gms.ads.reward.RewardedVideoAd);
// the app only ever holds a null reference of this type.
package com.google.android.gms.ads.reward;

import android.content.Context;

public interface RewardedVideoAd {
    void show();

    boolean isLoaded();

    void resume(Context context);

    void pause(Context context);
}
