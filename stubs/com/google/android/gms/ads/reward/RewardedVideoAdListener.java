// Stand-in for the Mobile Ads rewarded video listener
// (com.google.android.gms.ads.reward.RewardedVideoAdListener): the callbacks AdActivity implements;
// no rewarded ad ever loads, so none is called.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdClosed();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewarded(RewardItem rewardItem);
}
