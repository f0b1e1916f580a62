package app.ads.huawei;

import com.mellero.unity.ads.AdsManager;

public class InterstitialShowTask implements Runnable {
    public final InterstitialListener holder;

    public InterstitialShowTask(InterstitialListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Runs on the UI thread, posted by HuaweiAdsManager.showInterstitial.
        holder.interstitialAd.show(AdsManager.unityActivity);
    }
}
