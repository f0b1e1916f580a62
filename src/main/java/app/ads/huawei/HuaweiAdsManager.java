/*
 * Implements AdNetwork for the Huawei ads SDK as a lazily created singleton that the listener
 * classes reach through getInstance. init parses a JSON config into ad ids and cache counts and
 * creates four synchronized queues. loadCachedAds then starts one listener per cache slot, and
 * each listener adds itself to the loaded or failed queue from its SDK callback. The show methods
 * take the oldest loaded ad and post a show task to the UI thread, while the retry methods
 * re-request failed ads. Banner calls go through a single BannerHolder whose view work is posted
 * to the UI thread.
 */
package app.ads.huawei;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.ads.HwAds;
import com.mellero.unity.ads.AdsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import app.ads.core.AdNetwork;

public class HuaweiAdsManager implements AdNetwork {
    public String splashId;
    public String bannerId;
    public String interstitialId;
    /**
     * Number of interstitials loadCachedAds requests up front; init sets it to 1 unless the config
     * says otherwise.
     */
    public int cachedInterstitials;

    public String videoId;
    /**
     * Number of rewarded videos requested up front; it defaults to 0, so none load unless the
     * config sets a count.
     */
    public int cachedVideos;
    /**
     * Filled by listener callbacks; index 0 is the oldest loaded ad and is the one shown first.
     */
    public List<InterstitialListener> loadedInterstitials;
    public List<InterstitialListener> failedInterstitials;

    public List<RewardedVideoListener> loadedRewardedVideos;
    public List<RewardedVideoListener> failedRewardedVideos;

    /**
     * The current banner, or null when none has been shown or it was destroyed.
     */
    public BannerHolder banner;

    @Override
    public void setBannerHidden(boolean hidden) {
        if (banner != null) {
            AdsManager.unityActivity.runOnUiThread(new BannerVisibilityTask(banner, hidden));
        }
    }

    @Override
    public boolean retryFailedInterstitials() {
        if (failedInterstitials.size() > 0) {
            List<InterstitialListener> temp;
            // The copy and the clear happen under the list's own lock, so a failure callback
            // arriving meanwhile waits and then lands in the emptied list for the next retry.
            // requestAd runs after the lock is released.
            synchronized (failedInterstitials) {
                temp = new ArrayList<>(failedInterstitials);
                failedInterstitials.clear();
            }
            for (InterstitialListener listener : temp) {
                listener.requestAd();
            }
        }
        // Reports whether an ad is ready now; ads just re-requested count only after their load
        // callback fires.
        return loadedInterstitials.size() > 0;
    }

    @Override
    public boolean retryFailedRewardedVideos() {
        ArrayList<RewardedVideoListener> temp;
        synchronized (failedRewardedVideos) {
            temp = new ArrayList<>(failedRewardedVideos);
            failedRewardedVideos.clear();
        }
        for (RewardedVideoListener item : temp) {
            item.requestAd();
        }


        return loadedRewardedVideos.size() > 0;
    }

    @Override
    public void destroyBanner() {
        if (banner != null) {
            // The task holds its own reference to the holder, so clearing the field right away
            // does not stop the pending removal.
            AdsManager.unityActivity.runOnUiThread(new BannerDestroyTask(banner));
        }
        banner = null;
    }

    @Override
    public void setBannerGravity(int position) {
        if (banner != null) {
            AdsManager.unityActivity.runOnUiThread(new BannerGravityTask(banner, position));
        }
    }

    @Override
    public void showBanner(int position, float alpha) {
        // With no banner id configured, the call does nothing and any current banner stays as it
        // is.
        if (TextUtils.isEmpty(bannerId)) return;
        if (banner != null) {
            // The old view's removal is posted before the new holder posts its attach, so the two
            // run in that order.
            AdsManager.unityActivity.runOnUiThread(new BannerDestroyTask(banner));
        }
        banner = new BannerHolder(bannerId, position);
    }

    @Override
    public void showInterstitial() {
        if (loadedInterstitials.size() > 0) {
            InterstitialListener listener = loadedInterstitials.get(0);
            // Taking the ad out of the queue before showing keeps it from being shown twice; its
            // listener rejoins the queue only after it closes and loads again.
            loadedInterstitials.remove(0);
            AdsManager.unityActivity.runOnUiThread(new InterstitialShowTask(listener));
        }
    }

    @Override
    public void showRewardedVideo() {
        if (loadedRewardedVideos.size() > 0) {
            RewardedVideoListener ad = loadedRewardedVideos.get(0);
            loadedRewardedVideos.remove(0);
            AdsManager.unityActivity.runOnUiThread(new RewardedShowTask(ad));
        }
    }

    public static HuaweiAdsManager instance;

    public static HuaweiAdsManager getInstance() {
        // The queues the listeners add to are null until init has run.
        if (instance == null) {
            instance = new HuaweiAdsManager();
        }
        return instance;
    }

    @Override
    public boolean init(String jsonData) {
        // The lists are created before parsing so they exist even when the config is invalid.
        // They are synchronized, as the game's thread takes from them while load callbacks add.
        loadedInterstitials = Collections.synchronizedList(new ArrayList<>());
        failedInterstitials = Collections.synchronizedList(new ArrayList<>());
        loadedRewardedVideos = Collections.synchronizedList(new ArrayList<>());
        failedRewardedVideos = Collections.synchronizedList(new ArrayList<>());
        // The SDK is initialised before parsing, so it starts even when the config is invalid.
        HwAds.init(AdsManager.unityActivity);
        try {
            final JSONObject config = new JSONObject(jsonData);

            // splashId is required. If it is missing, getString throws and init returns false,
            // leaving the other ids at their earlier values. On a first call these are null, which
            // the isEmpty checks treat as absent.
            splashId = config.getString("splashId");

            // Optional ids default to the empty string, which makes showBanner and loadCachedAds
            // skip that ad type.
            bannerId = "";
            interstitialId = "";
            if (config.has("bannerId")) {
                bannerId = config.getString("bannerId");
            }
            if (config.has("interstitialId")) {
                interstitialId = config.getString("interstitialId");
            }
            cachedInterstitials = 1;
            if (config.has("cachedInterstitials")) {
                cachedInterstitials = config.getInt("cachedInterstitials");
            }

            videoId = "";
            if (config.has("videoId")) {
                videoId = config.getString("videoId");
            }
            cachedVideos = 0;
            if (config.has("cachedVideos")) {
                cachedVideos = config.getInt("cachedVideos");
            }
            return true;
        } catch (Exception e) {
            // Any parse error, including a value of the wrong type, shows up only as false.
            return false;
        }
    }

    @Override
    public void showSplash() {
        if (!TextUtils.isEmpty(splashId)) {
            new SplashAdHolder(splashId);
        } else {
            Log.d("HuaweiAds", "splash id is empty");
            // With no splash id, the same completion action is sent at once, so the caller gets it
            // whether or not a splash is shown.
            AdsManager.adsHandler.sendAction("SplashComplete");
        }
    }

    @Override
    public void loadCachedAds() {
        if (!TextUtils.isEmpty(interstitialId)) {
            for (int i = 0; i < cachedInterstitials; i++) {
                // Each listener starts its own load in its constructor; with cachedInterstitials
                // set to 3, three independent loads run, and each listener joins a queue from its
                // callback.
                new InterstitialListener(interstitialId);
            }
        }
        if (!TextUtils.isEmpty(videoId)) {
            for (int i = 0; i < cachedVideos; i++) {
                new RewardedVideoListener(videoId);
            }
        }
    }
}
