/*
 * Wraps one interstitial ad slot and acts as its SDK listener, moving itself into the manager's
 * loaded or failed queue as each load finishes. After the ad closes it requests a new one at once,
 * so the same instance cycles through load, queue, show and reload.
 */
package app.ads.huawei;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.mellero.unity.ads.AdsManager;

public class InterstitialListener extends AdListener {
    public InterstitialAd interstitialAd;

    public InterstitialListener(String adId) {
        interstitialAd = new InterstitialAd(AdsManager.unityActivity);
        interstitialAd.setAdId(adId);
        interstitialAd.setAdListener(this);
        // Loading starts in the constructor, so creating the object is enough to fill a cache
        // slot.
        requestAd();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        HuaweiAdsManager.getInstance().loadedInterstitials.add(this);
        AdsManager.adsHandler.sendAdLoaded("Interstitial");
    }

    @Override
    public void onAdFailed(int errorCode) {
        super.onAdFailed(errorCode);
        AdsManager.adsHandler.sendError("Interstitial code = " + errorCode);
        // A failed listener waits here until retryFailedInterstitials calls requestAd on it again.
        HuaweiAdsManager.getInstance().failedInterstitials.add(this);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        requestAd();
        AdsManager.adsHandler.sendAction("InterstitialClosed");
    }

    public final void requestAd() {
        AdParam adParam = new AdParam.Builder().build();
        interstitialAd.loadAd(adParam);
    }
}
