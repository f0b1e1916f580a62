/*
 * Bridges a Unity game to several ad sponsors. init records the activity and client, bumps a
 * persisted launch count, starts orientation watching and process-lifecycle observation, then on
 * the UI thread loads a cached config file, requests a fresh one over HTTP and decides whether to
 * show a splash. Ad events reach the game as action strings posted through ActionHandler, which
 * calls the matching IAdsClient method on its looper. The show methods pick a sponsor by comparing
 * each one's ratio with its weight, fall back to any ready sponsor, then raise a shared counter,
 * refresh every ratio and save. Most state is static and set by init, so init must run before the
 * other calls.
 */
package com.mellero.unity.ads;

import ads.sdk.core.impl.AdsSetting;
import ads.sdk.core.impl.BannerPositionTask;
import ads.sdk.core.impl.CacheAdsTask;
import ads.sdk.core.impl.ConfigCallback;
import ads.sdk.core.impl.HideBannerTask;
import ads.sdk.core.impl.OrientationListener;
import ads.sdk.core.impl.OrientationWatcher;
import ads.sdk.core.impl.RemoveBannerTask;
import ads.sdk.core.impl.UiSetupTask;
import ads.sdk.core.impl.ui.PermissionFragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AdsManager implements LifecycleObserver {

    /**
     * Runs on the looper given to its constructor, which init sets to the main looper, so every
     * IAdsClient callback runs on that thread no matter which thread posted the action.
     */
    public static class ActionHandler extends Handler {

        public IAdsClient client;

        public ActionHandler(IAdsClient client, Looper looper) {
            super(looper);
            this.client = client;
        }

        /**
         * Posts a bare action name under the "action" key; handleMessage maps names such as
         * "Reward" or "VideoClosed" to client methods.
         */
        public void sendAction(String action) {
            Log.d("AdsUnity", "handler handle action " + action);
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            message.setData(bundle);
            sendMessage(message);
        }

        /**
         * Uses the reserved action "error" and puts the text under "error", which handleMessage
         * passes to OnError.
         */
        public void sendError(String error) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("action", "error");
            bundle.putString("error", error);
            message.setData(bundle);
            sendMessage(message);
        }

        /**
         * The ad type travels under "type" and reaches OnAdLoaded unchanged.
         */
        public void sendAdLoaded(String type) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("action", "AdLoaded");
            bundle.putString("type", type);
            message.setData(bundle);
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle bundle = message.getData();
            String action = bundle.getString("action");
            // Actions not listed fall to default and are dropped without any callback.
            switch (action) {
                case "SplashComplete":
                    // SplashComplete also detaches the loading overlay through the static instance
                    // before the game is told, so init must have set instance.
                    AdsManager.instance.removeLoading();
                    client.OnSplashComplete();
                    break;
                case "VideoShow":
                    client.OnRewardedShow();
                    break;
                case "VideoClosed":
                    client.OnRewardedClosed();
                    break;
                case "Reward":
                    client.OnRewarded();
                    break;
                case "InterstitialShow":
                    client.OnInterstitialShow();
                    break;
                case "InterstitialClosed":
                    client.OnInterstitialClosed();
                    break;
                case "PrivacyClosed":
                    client.OnPrivacyClosed();
                    break;
                case "AdLoaded":
                    client.OnAdLoaded(bundle.getString("type"));
                    break;
                case "error":
                    client.OnError(bundle.getString("error"));
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * Set by init and used by every static helper and UI task; null until init runs.
     */
    public static Activity unityActivity;

    public static ActionHandler adsHandler;

    /**
     * Number of init calls ever made on this install, read back from preferences and then
     * incremented; see init.
     */
    public static int playedCount;
    public static boolean canTrace;
    public static AdsManager instance;

    public IAdsClient adsClient;

    /**
     * Only the latest callback is kept, so two requests within one second both end up calling the
     * second callback.
     */
    public static OrientationCallback orientationCallback;

    /**
     * Sets the requested orientation, then about 1000 ms later calls the stored callback on the UI
     * thread without checking that the rotation happened. new Handler() binds to the calling
     * thread's looper, so the caller must be on a looper thread.
     */
    public static void requestScreenOrientation(int orientation, OrientationCallback callback) {
        orientationCallback = callback;
        unityActivity.setRequestedOrientation(orientation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                unityActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        orientationCallback.onOrientationChanged();
                    }
                });
            }
        }, 1000);
    }

    public boolean isVip;
    public int orientation;
    public String platform;
    public boolean testMode;

    /**
     * Adds a view-less PermissionFragment (container id 0) to the Unity activity, passing the
     * names under "PermissionNames" and the callback through a field; the fragment performs the
     * request.
     */
    public static void requestPermissions(String[] permissions, final PermissionCallback callback) {
        PermissionFragment permissionFragment = new PermissionFragment();
        permissionFragment.callback = callback;
        Bundle bundle = new Bundle();
        bundle.putStringArray("PermissionNames", permissions);
        permissionFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = unityActivity.getFragmentManager().beginTransaction();
        fragmentTransaction.add(0, permissionFragment);
        fragmentTransaction.commit();
    }

    public boolean inBackground = false;

    /**
     * Called by ProcessLifecycleOwner only after init registers this object, so inBackground stays
     * false until then.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        inBackground = true;
        Log.d("AdsUnity", "app in background");
    }

    public boolean isAppBackground() {
        return inBackground;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        inBackground = false;
        Log.d("AdsUnity", "app in foreground");
    }

    /**
     * Null until the cached file is parsed or ConfigCallback fills it; the banner, interstitial
     * and video methods read its enabled flag directly, so they must only be called once it is
     * set.
     */
    public AdsSetting adsConfig;
    public boolean configLoaded;

    public FrameLayout loadingView;

    /**
     * The default ends in "?", so the appended "&id=..." parameters follow the start of the query;
     * init can replace it.
     */
    public String configBaseUrl = "https://config.example/ads/?";

    /**
     * A null or empty base URL keeps the default; the replacement is made before the
     * seven-argument init builds the URL on the UI thread.
     */
    public void init(Activity activity, IAdsClient client, boolean canTrace, boolean isVip, String platform, boolean testMode, int orientation, String configBaseUrl) {
        if (!TextUtils.isEmpty(configBaseUrl)) {
            this.configBaseUrl = configBaseUrl;
        }
        init(activity, client, canTrace, isVip, platform, testMode, orientation);
    }

    public boolean initialized = false;

    public void init(Activity activity, IAdsClient client, boolean canTrace, boolean isVip, String platform, boolean testMode, int orientation) {
        // Later calls return at once, so the client, activity and settings from the first call
        // stay in effect.
        if (initialized) return;

        this.isVip = isVip;
        this.platform = platform;
        AdsManager.canTrace = canTrace;

        // start watching the device orientation
        if (OrientationWatcher.instance == null) {
            OrientationWatcher.instance = new OrientationWatcher();
        }
        // The watcher singleton is created lazily; its listener is bound to this activity and
        // enabled only where the device can report orientation.
        OrientationWatcher orientationWatcher = OrientationWatcher.instance;
        orientationWatcher.listener = new OrientationListener(orientationWatcher, activity);
        if (orientationWatcher.listener.canDetectOrientation()) {
            orientationWatcher.listener.enable();
        }

        instance = this;

        initialized = true;

        adsHandler = new ActionHandler(client, Looper.getMainLooper());
        adsClient = client;
        unityActivity = activity;

        // Launch counter: a stored 4 becomes 5, which commit() writes synchronously before init
        // continues.
        SharedPreferences preferences = activity.getSharedPreferences("papo_ads_playcount", Context.MODE_PRIVATE);
        playedCount = preferences.getInt("count", 0);
        playedCount++;
        preferences.edit().putInt("count", playedCount).commit();

        this.testMode = testMode;
        this.orientation = orientation;

        Log.d("AdsUnity", "play count " + playedCount);
        // Everything below runs on the UI thread, where the lifecycle observer must be registered.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //app lifecycle
                ProcessLifecycleOwner.get().getLifecycle().addObserver(AdsManager.this);
                // configLoaded becomes true only if the cached file is both read and parsed; any
                // failure leaves adsConfig as it was and this flag false.
                configLoaded = false;
                FileInputStream fis = null;
                try {
                    fis = unityActivity.openFileInput("adsConfig.txt");
                    // The buffer is sized from available() and filled by a single read call.
                    byte[] input = new byte[fis.available()];
                    fis.read(input);
                    fis.close();
                    String config = new String(input, "utf-8");
                    adsConfig = AdsSetting.parse(config);
                    configLoaded = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // In test mode the query gains test=true and an orientation word: orientation 2
                // gives "portrait", while 3 or more gives "landscape".
                String query = "";
                if (AdsManager.this.testMode) {
                    query += "&test=true";
                    query += "&orientation=";
                    if (AdsManager.this.orientation < 3) {
                        query += "portrait";
                    } else {
                        query += "landscape";
                    }
                }

                query += "&platform=" + AdsManager.this.platform;

                // callTimeout bounds the whole request at 5 seconds, covering connect, send and
                // reading the body.
                OkHttpClient client = new OkHttpClient.Builder()
                        .callTimeout(5, TimeUnit.SECONDS)
                        .build();

                String idParam = null;
                try {
                    PackageInfo pkgInfo = unityActivity.getPackageManager().getPackageInfo(unityActivity.getPackageName(), 0);
                    // If the package lookup fails, idParam stays null and the URL contains the
                    // text "null".
                    idParam = "&id=" + pkgInfo.packageName + "." + pkgInfo.versionName;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Example: a base ending "/ads/?" with package p and version 1.2 gives
                // ".../ads/?&id=p.1.2&sdk=1.0.1&_r0.42...&platform=..."; the random number makes
                // each URL differ.
                String url = configBaseUrl +
                        idParam +
                        "&sdk=1.0.1&_r" + Math.random() + query;
                Log.d("AdsUnity", "remote url " + url);
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                Log.d("AdsUnity", "config url " + request.url().toString());

                // The request runs asynchronously; ConfigCallback gets this manager and handles
                // the response later, after the code below has already run.
                client.newCall(request).enqueue(new ConfigCallback(AdsManager.this)); //config complete callback

                // Called from the UI thread, runOnUiThread runs UiSetupTask immediately, so UI
                // setup finishes before the splash decision below.
                unityActivity.runOnUiThread(new UiSetupTask(AdsManager.this));

                // Only a cached config decides the splash here: enabled shows it and disabled
                // completes the splash at once; without a cached file nothing is shown or sent
                // from this method.
                if (configLoaded) {
                    if (adsConfig.enabled) {
                        adsConfig.showSplash();
                    } else {
                        adsHandler.sendAction("SplashComplete");
                    }
                }
            }
        });
    }

    /**
     * Waits 2000 ms, then on the UI thread starts caching through CacheAdsTask if the config is
     * enabled; adsConfig is read at that moment, so a config that arrives during the delay is the
     * one used. new Handler() needs a looper on the calling thread.
     */
    public void cacheAds() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                unityActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdsSetting adsSetting = adsConfig;
                        if (adsSetting.enabled) {
                            unityActivity.runOnUiThread(new CacheAdsTask(adsSetting));
                        }
                    }
                });
            }
        }, 2000);
    }

    /**
     * Repeated calls do nothing once the view is gone, since loadingView is cleared after removal;
     * the work is posted to the UI thread because it changes the view tree.
     */
    public void removeLoading() {
        Log.d("AdsUnity", "Splash complete and remove loading");
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    ((ViewGroup)loadingView.getParent()).removeView(loadingView);
                    loadingView = null;
                }
            }
        });
    }

    /**
     * This method and the next three act only when ads are enabled and a banner sponsor is chosen,
     * and hand the change to a UI-thread task.
     */
    public void hideBanner(boolean hide) {
        AdsSetting ads = adsConfig;
        if (ads.enabled) {
            if (ads.bannerSponsor!=null) {
                unityActivity.runOnUiThread(new HideBannerTask(ads, hide));
            }
        }
    }

    /**
     * Behaves the same as removeBanner: both post a RemoveBannerTask for the banner sponsor.
     */
    public void removeAds() {
        AdsSetting ads = adsConfig;
        if (ads.enabled) {
            if (ads.bannerSponsor!=null) {
                unityActivity.runOnUiThread(new RemoveBannerTask(ads));
            }
        }
    }

    public void removeBanner() {
        AdsSetting ads = adsConfig;
        if (ads.enabled) {
            if (ads.bannerSponsor!=null) {
                unityActivity.runOnUiThread(new RemoveBannerTask(ads));
            }
        }
    }

    public void setBannerPosition(int position) {
        AdsSetting ads = adsConfig;
        if (ads.enabled) {
            if (ads.bannerSponsor!=null) {
                unityActivity.runOnUiThread(new BannerPositionTask(ads, position));
            }
        }
    }

    /**
     * Counts the show before it happens: the sponsor's bannerShown and the shared bannerCount rise
     * (say 9 to 10), every sponsor's ratio is recomputed from 10, the counts are saved, and then
     * the adapter shows the banner.
     */
    public void showBanner(int position, float alpha) {
        AdsSetting ads = adsConfig;
        if (ads.enabled) {
            AdsSetting.Sponsor sponsor = ads.bannerSponsor;
            if (sponsor != null) {
                Log.d("AdsUnity", "try to show banner " + sponsor.name);
                sponsor.bannerShown++;
                ads.bannerCount++;
                Iterator<AdsSetting.Sponsor> iterator = ads.sponsors.iterator();
                while (iterator.hasNext()) {
                    iterator.next().updateBannerRatio(ads.bannerCount);
                }
                ads.save();
                ads.bannerSponsor.adapter.showBanner(position, alpha);
            }
        }
    }

    /**
     * A sponsor is a candidate if it is enabled, ready, and below its weight or exactly at a
     * positive weight: weight 3 with ratio 2 or 3 qualifies, ratio 4 does not, and weight 0 never
     * does. The first candidate in list order is shown.
     */
    public void showInterstitial() {
        AdsSetting ads = adsConfig;
        if (ads.enabled) {
            ArrayList<AdsSetting.Sponsor> possibleSponsors = new ArrayList<AdsSetting.Sponsor>();
            Iterator<AdsSetting.Sponsor> iterator = ads.sponsors.iterator();
            while (iterator.hasNext()) {
                AdsSetting.Sponsor sponsor = iterator.next();
                if (sponsor.enabled && sponsor.adapter.isInterstitialReady()) {
                    boolean shouldPlay = false;
                    if (sponsor.interstitialRatio < sponsor.interstitialWeight) {
                        shouldPlay = true;
                    } else if (sponsor.interstitialWeight > 0 && sponsor.interstitialRatio == sponsor.interstitialWeight) {
                        shouldPlay = true;
                    }
                    if (shouldPlay) {
                        possibleSponsors.add(sponsor);
                    }
                }
            }

            // With no candidate, the first enabled and ready sponsor is shown regardless of its
            // ratio.
            if (possibleSponsors.size() == 0) {
                Iterator<AdsSetting.Sponsor> iterator2 = ads.sponsors.iterator();
                while (iterator2.hasNext()) {
                    AdsSetting.Sponsor sponsor = iterator2.next();
                    if (!sponsor.enabled || !sponsor.adapter.isInterstitialReady()) continue;

                    sponsor.interstitialShown += 1;
                    sponsor.adapter.showInterstitial();
                    Log.d("AdsSetting", "find interstitial sponsor " + sponsor.name);
                    break;
                }
            } else {
                AdsSetting.Sponsor sponsor = possibleSponsors.get(0);
                sponsor.interstitialShown += 1;
                sponsor.adapter.showInterstitial();
                Log.d("AdsSetting", "find interstitial sponsor2 " + sponsor.name);
            }

            // The shared count rises and ratios are refreshed and saved even when no sponsor was
            // ready and nothing was shown.
            ads.interstitialCount += 1;
            Iterator<AdsSetting.Sponsor> iterator3 = ads.sponsors.iterator();
            while (iterator3.hasNext()) {
                AdsSetting.Sponsor sponsor = iterator3.next();
                sponsor.updateInterstitialRatio(ads.interstitialCount);
            }
            ads.save();
        }
    }

    /**
     * Ignores ratios and weights, matching the fallback in showInterstitial: any enabled sponsor
     * with a ready interstitial makes this true.
     */
    public boolean isInterstitialReady() {
        AdsSetting ads = adsConfig;
        if (ads.enabled) {
            boolean ready = false;
            Iterator<AdsSetting.Sponsor> iterator = ads.sponsors.iterator();
            while (iterator.hasNext()) {
                AdsSetting.Sponsor sponsor = iterator.next();
                if (sponsor.enabled && sponsor.adapter.isInterstitialReady()) {
                    ready = true;
                    break;
                }
            }
            return ready;
        } else {
            return false;
        }
    }

    /**
     * Uses the same selection as showInterstitial; && binds tighter than ||, so the test reads
     * enabled, then below weight or at a positive weight, then ready.
     */
    public void showRewardVideo() {
        AdsSetting ads = adsConfig;
        if (ads.enabled) {
            ArrayList<AdsSetting.Sponsor> possibleSponsors = new ArrayList<AdsSetting.Sponsor>();
            Iterator<AdsSetting.Sponsor> iterator = ads.sponsors.iterator();
            while (iterator.hasNext()) {
                AdsSetting.Sponsor sponsor = iterator.next();
                if (sponsor.enabled && (sponsor.videoRatio < sponsor.videoWeight || sponsor.videoWeight > 0 && sponsor.videoRatio == sponsor.videoWeight) && sponsor.adapter.isRewardVideoReady()) {
                    possibleSponsors.add(sponsor);
                }
            }
            // Stays null when no sponsor is ready, in which case no video starts.
            AdsSetting.AdsAdapter adPlayer = null;
            if (possibleSponsors.size() > 0) {
                AdsSetting.Sponsor sponsor = possibleSponsors.get(0);
                sponsor.videoShown += 1;
                adPlayer = sponsor.adapter;
            } else {
                Iterator<AdsSetting.Sponsor> iterator2 = ads.sponsors.iterator();

                while (iterator2.hasNext()) {
                    AdsSetting.Sponsor sponsor = iterator2.next();
                    if (!sponsor.enabled || !sponsor.adapter.isRewardVideoReady()) continue;

                    sponsor.videoShown += 1;
                    adPlayer = sponsor.adapter;
                    break;
                }
            }
            if (adPlayer != null) {
                adPlayer.showRewardVideo();
            }

            // As with interstitials, the count and ratios advance even if adPlayer stayed null.
            ads.rewardVideoCount+= 1;
            Iterator<AdsSetting.Sponsor> iterator3 = ads.sponsors.iterator();
            while (iterator3.hasNext()) {
                AdsSetting.Sponsor sponsor = iterator3.next();
                sponsor.updateVideoRatio(ads.rewardVideoCount);
            }
            ads.save();
        }
    }

    /**
     * True when any enabled sponsor has a reward video ready; a disabled config gives false.
     */
    public boolean isRewardVideoReady() {
        AdsSetting ads = adsConfig;
        if (ads.enabled) {
            boolean ready = false;
            Iterator<AdsSetting.Sponsor> iterator = ads.sponsors.iterator();
            while (iterator.hasNext()) {
                AdsSetting.Sponsor sponsor = iterator.next();
                if (sponsor.enabled && sponsor.adapter.isRewardVideoReady()) {
                    ready = true;
                    break;
                }
            }
            return ready;
        } else {
            return false;
        }
    }

    /**
     * Implemented by the game; ActionHandler calls these methods on its looper thread, which is
     * the main thread after init.
     */
    public interface IAdsClient {

        void OnSplashComplete();

        void OnInterstitialShow();
        void OnInterstitialClosed();

        void OnRewardedShow();
        void OnRewardedClosed();
        void OnRewarded();

        void OnPrivacyClosed();

        void OnAdLoaded(String type);
        void OnError(String error);
    }

    /**
     * Called on the UI thread about one second after requestScreenOrientation.
     */
    public interface OrientationCallback {
        void onOrientationChanged();
    }

    /**
     * Declares no methods; it is only handed to PermissionFragment through its callback field.
     */
    public interface PermissionCallback {
    }
}
