/*
 * Manages one rewarded ad slot: it loads ads, joins the manager's loaded or failed queue from the
 * load callbacks, and forwards playback events as actions. This object is the load listener, while
 * a separate status listener handles showing and starts the next load when the ad closes or fails
 * to show.
 */
package app.ads.huawei;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.mellero.unity.ads.AdsManager;

public class RewardedVideoListener extends RewardAdLoadListener {
    public RewardAd rewardedAd;
    /**
     * RewardedShowTask passes this to show; it sends the VideoShow, Reward and VideoClosed
     * actions.
     */
    public RewardAdStatusListener statusListener;
    public String adId;

    public RewardedVideoListener(String adId) {
        this.adId = adId;
        this.statusListener = new RewardAdStatusListener() {
            @Override
            public void onRewardAdClosed() {
                super.onRewardAdClosed();
                requestAd();
                AdsManager.adsHandler.sendAction("VideoClosed");
            }

            @Override
            public void onRewardAdFailedToShow(int errorCode) {
                super.onRewardAdFailedToShow(errorCode);
                // A failed show also sends VideoClosed and reloads, so the caller gets the same
                // close signal in both cases.
                requestAd();
                AdsManager.adsHandler.sendAction("VideoClosed");
            }

            @Override
            public void onRewardAdOpened() {
                super.onRewardAdOpened();
                AdsManager.adsHandler.sendAction("VideoShow");
            }

            @Override
            public void onRewarded(Reward reward) {
                super.onRewarded(reward);
                AdsManager.adsHandler.sendAction("Reward");
            }
        };
        requestAd();
    }

    @Override
    public void onRewardedLoaded() {
        super.onRewardedLoaded();
        HuaweiAdsManager.getInstance().loadedRewardedVideos.add(this);
        AdsManager.adsHandler.sendAdLoaded("RewardedVideo");
    }

    @Override
    public void onRewardAdFailedToLoad(int errorCode) {
        super.onRewardAdFailedToLoad(errorCode);
        HuaweiAdsManager.getInstance().failedRewardedVideos.add(this);
        AdsManager.adsHandler.sendError("RewardedVideo code=" + errorCode);
    }

    public final void requestAd() {
        // A new RewardAd is built for each load, unlike the interstitial, which reuses one object;
        // the show task uses whichever rewardedAd is current.
        rewardedAd = new RewardAd(AdsManager.unityActivity, adId);
        AdParam adParam = new AdParam.Builder().build();
        rewardedAd.loadAd(adParam, this);
    }
}
