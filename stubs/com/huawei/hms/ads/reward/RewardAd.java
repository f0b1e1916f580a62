/*
 * Stand-in for Huawei's ads SDK (see HwAds): a load fills (or fails with HwAds.failedLoadCode),
 * and a show opens, rewards and closes.
 */
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

/**
 * Posts main-looper callbacks and fetches no ad: loads fill unless HwAds.failedLoadCode is
 * nonzero, and show displays nothing while firing opened, rewarded and closed.
 */
public class RewardAd {
    private final Handler main = new Handler(Looper.getMainLooper());

    public RewardAd(Context context, String adId) {
    }

    public void loadAd(AdParam adParam, final RewardAdLoadListener listener) {
        final int code = HwAds.failedLoadCode;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    listener.onRewardAdFailedToLoad(code);
                } else {
                    listener.onRewardedLoaded();
                }
            }
        });
    }

    public void show(Activity activity, final RewardAdStatusListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardAdOpened();
                listener.onRewarded(new Reward());
                listener.onRewardAdClosed();
            }
        });
    }
}
