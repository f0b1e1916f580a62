/*
 * Stand-in for Huawei's ads SDK (see HwAds): a splash is a plain green view that loads (or fails
 * with HwAds.failedLoadCode) and is dismissed after a second.
 */
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

/**
 * Fetches no ad: a green view whose load posts onAdLoaded, then onAdDismissed a second later, or
 * only onAdFailedToLoad when HwAds.failedLoadCode is nonzero.
 */
public class SplashView extends View {
    public static class SplashAdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdDismissed() {
        }
    }

    public SplashView(Context context) {
        super(context);
        setBackgroundColor(Color.GREEN);
    }

    public void load(String adId, int orientation, AdParam adParam, final SplashAdLoadListener listener) {
        final int code = HwAds.failedLoadCode;
        Handler main = new Handler(Looper.getMainLooper());
        if (code != 0) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(code);
                }
            });
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        }, 1000);
    }

    public void destroyView() {
    }
}
