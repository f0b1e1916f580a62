/*
 * Shows an interstitial that has already loaded, on the UI thread and in the host activity, for
 * one listener taken from the loaded queue.
 */
package app.ads.huawei;

import com.mellero.unity.ads.AdsManager;

public class InterstitialShowTask implements Runnable {
    public final InterstitialListener listener;

    public InterstitialShowTask(InterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.interstitialAd.show(AdsManager.unityActivity);
    }
}
