/*
 * Shows a full-screen portrait splash ad over the host activity's content and removes it when the
 * ad is dismissed or fails to load. The view is created and loaded on the UI thread. Both ending
 * callbacks post a SplashDismissTask, which tears the view down and sends SplashComplete, and the
 * holder keeps the view so that task can reach it.
 */
package app.ads.huawei;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashView;
import com.mellero.unity.ads.AdsManager;

public class SplashAdHolder {
    public SplashView splashView;

    public SplashAdHolder(String adId) {
        AdsManager.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                splashView = new SplashView(AdsManager.unityActivity);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                AdsManager.unityActivity.addContentView(splashView, layoutParams);

                AdParam adParam = new AdParam.Builder().build();
                splashView.load(adId, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, adParam, loadListener);
            }
        });

    }

    /**
     * The field initialiser runs before the constructor body, so the listener exists when the
     * posted load uses it. A successful load needs no action because the view is already attached.
     */
    public SplashView.SplashAdLoadListener loadListener = new SplashView.SplashAdLoadListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.d("HuaweiAds", "Splash failed to load " + errorCode);
            AdsManager.unityActivity.runOnUiThread(new SplashDismissTask(SplashAdHolder.this));
        }

        @Override
        public void onAdDismissed() {
            super.onAdDismissed();
            AdsManager.unityActivity.runOnUiThread(new SplashDismissTask(SplashAdHolder.this));
        }
    };
}
