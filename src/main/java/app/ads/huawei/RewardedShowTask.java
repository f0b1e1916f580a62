/*
 * Shows a loaded rewarded ad on the UI thread and passes the listener's status listener, so open,
 * reward and close events reach it.
 */
package app.ads.huawei;

import com.mellero.unity.ads.AdsManager;

public class RewardedShowTask implements Runnable {
    public final RewardedVideoListener listener;

    public RewardedShowTask(RewardedVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.rewardedAd.show(AdsManager.unityActivity, listener.statusListener);
    }
}
