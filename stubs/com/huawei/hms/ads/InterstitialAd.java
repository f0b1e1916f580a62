/*
 * Stand-in for Huawei's ads SDK (see HwAds): a load fills (or fails with HwAds.failedLoadCode),
 * and a show ends in onAdClosed.
 */
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Posts main-looper callbacks instead of fetching ads: loads fill unless HwAds.failedLoadCode is
 * nonzero, and show displays nothing and just reports onAdClosed.
 */
public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam adParam) {
        final int code = HwAds.failedLoadCode;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    listener.onAdFailed(code);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show(Activity activity) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
