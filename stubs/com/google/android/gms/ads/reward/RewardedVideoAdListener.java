// Stand-in for the Mobile Ads rewarded video listener
// (com.google.android.gms.ads.reward.RewardedVideoAdListener): the callbacks AdActivity implements;
// no rewarded ad ever loads, so none is called.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    /** closed */
    void T();

    void V();

    void X();

    void r();

    /** loaded */
    void b0();

    /** failed to load */
    void c(int errorCode);

    /** rewarded */
    void a(RewardItem rewardItem);
}
