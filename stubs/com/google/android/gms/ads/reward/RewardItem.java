// Stand-in for the Mobile Ads reward item (com.google.android.gms.ads.reward.RewardItem), passed to
// the rewarded-video listener; no reward is ever granted here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
