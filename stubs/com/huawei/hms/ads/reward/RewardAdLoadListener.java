/* Stand-in for Huawei's ads SDK (see HwAds): a rewarded ad's load callbacks. */
package com.huawei.hms.ads.reward;

public class RewardAdLoadListener {
    public void onRewardedLoaded() {
    }

    public void onRewardAdFailedToLoad(int errorCode) {
    }
}
