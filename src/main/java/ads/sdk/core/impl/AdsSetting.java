package ads.sdk.core.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellero.unity.ads.AdsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.ads.core.AdNetwork;
import app.ads.huawei.HuaweiAdsManager;

/**
 * The parsed ads config. The show counts are kept in shared preferences, so the sponsors' ratios
 * carry over to the next launch.
 */
public class AdsSetting {
    public boolean enabled;
    public List<Sponsor> sponsors = new ArrayList<>();
    public Sponsor bannerSponsor;
    public int bannerCount;
    public int interstitialCount;
    public int rewardVideoCount;

    /**
     * Throws on text that is not JSON. A sponsor whose name has no network here is skipped; one
     * whose network refuses its config is disabled.
     */
    public static AdsSetting parse(String config) throws JSONException {
        JSONObject json = new JSONObject(config);
        SharedPreferences preferences = preferences();
        AdsSetting setting = new AdsSetting();
        setting.enabled = json.optBoolean("enabled");
        setting.bannerCount = preferences.getInt("bannerCount", 0);
        setting.interstitialCount = preferences.getInt("interstitialCount", 0);
        setting.rewardVideoCount = preferences.getInt("rewardVideoCount", 0);
        JSONArray items = json.optJSONArray("sponsors");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            AdNetwork network = "huawei".equals(item.optString("name")) ? HuaweiAdsManager.getInstance() : null;
            if (network == null) continue;
            Sponsor sponsor = new Sponsor();
            sponsor.name = item.getString("name");
            sponsor.adapter = new AdsAdapter(network);
            sponsor.enabled = item.optBoolean("enabled") && network.init(String.valueOf(item.optJSONObject("config")));
            sponsor.bannerWeight = item.optInt("bannerWeight");
            sponsor.interstitialWeight = item.optInt("interstitialWeight");
            sponsor.videoWeight = item.optInt("videoWeight");
            sponsor.bannerShown = preferences.getInt(sponsor.name + ".bannerShown", 0);
            sponsor.interstitialShown = preferences.getInt(sponsor.name + ".interstitialShown", 0);
            sponsor.videoShown = preferences.getInt(sponsor.name + ".videoShown", 0);
            if (setting.bannerCount > 0) sponsor.updateBannerRatio(setting.bannerCount);
            if (setting.interstitialCount > 0) sponsor.updateInterstitialRatio(setting.interstitialCount);
            if (setting.rewardVideoCount > 0) sponsor.updateVideoRatio(setting.rewardVideoCount);
            setting.sponsors.add(sponsor);
        }
        // The banner sponsor follows showInterstitial's weight rule on the banner ratio, with the
        // first enabled sponsor as the fallback.
        for (Sponsor sponsor : setting.sponsors) {
            if (sponsor.enabled && (sponsor.bannerRatio < sponsor.bannerWeight || sponsor.bannerWeight > 0 && sponsor.bannerRatio == sponsor.bannerWeight)) {
                setting.bannerSponsor = sponsor;
                break;
            }
        }
        for (int i = 0; setting.bannerSponsor == null && i < setting.sponsors.size(); i++) {
            if (setting.sponsors.get(i).enabled) {
                setting.bannerSponsor = setting.sponsors.get(i);
            }
        }
        return setting;
    }

    private static SharedPreferences preferences() {
        return AdsManager.unityActivity.getSharedPreferences("papo_ads_setting", Context.MODE_PRIVATE);
    }

    public void save() {
        SharedPreferences.Editor editor = preferences().edit()
                .putInt("bannerCount", bannerCount)
                .putInt("interstitialCount", interstitialCount)
                .putInt("rewardVideoCount", rewardVideoCount);
        for (Sponsor sponsor : sponsors) {
            editor.putInt(sponsor.name + ".bannerShown", sponsor.bannerShown)
                    .putInt(sponsor.name + ".interstitialShown", sponsor.interstitialShown)
                    .putInt(sponsor.name + ".videoShown", sponsor.videoShown);
        }
        editor.apply();
    }

    /**
     * The first enabled sponsor's network shows its splash; with none, the splash is complete at
     * once.
     */
    public void showSplash() {
        for (Sponsor sponsor : sponsors) {
            if (sponsor.enabled) {
                sponsor.adapter.network.showSplash();
                return;
            }
        }
        AdsManager.adsHandler.sendAction("SplashComplete");
    }

    /**
     * Weights (0 to 100) are each ad type's share of shows; a ratio is the share shown so far.
     */
    public static class Sponsor {
        public String name;
        public boolean enabled;
        public AdsAdapter adapter;

        public int bannerWeight;
        public int bannerShown;
        public int bannerRatio;

        public int interstitialWeight;
        public int interstitialShown;
        public int interstitialRatio;

        public int videoWeight;
        public int videoShown;
        public int videoRatio;

        public void updateBannerRatio(int total) {
            bannerRatio = bannerShown * 100 / total;
        }

        public void updateInterstitialRatio(int total) {
            interstitialRatio = interstitialShown * 100 / total;
        }

        public void updateVideoRatio(int total) {
            videoRatio = videoShown * 100 / total;
        }
    }

    /**
     * Maps AdsManager's calls onto a sponsor's network. Asking whether an ad is ready also
     * re-requests the failed loads.
     */
    public static class AdsAdapter {
        public final AdNetwork network;

        public AdsAdapter(AdNetwork network) {
            this.network = network;
        }

        public void showBanner(int position, float alpha) {
            network.showBanner(position, alpha);
        }

        public void showInterstitial() {
            network.showInterstitial();
        }

        public boolean isInterstitialReady() {
            return network.retryFailedInterstitials();
        }

        public void showRewardVideo() {
            network.showRewardedVideo();
        }

        public boolean isRewardVideoReady() {
            return network.retryFailedRewardedVideos();
        }
    }
}
