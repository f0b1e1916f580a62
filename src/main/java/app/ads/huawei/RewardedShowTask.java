package app.ads.huawei;

import com.mellero.unity.ads.AdsManager;

public class RewardedShowTask implements Runnable {
    public final RewardedVideoListener holder;

    public RewardedShowTask(RewardedVideoListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Uses the slot's current rewardedAd and its statusListener, so close and reward events
        // come back to this slot.
        holder.rewardedAd.show(AdsManager.unityActivity, holder.statusListener);
    }
}
