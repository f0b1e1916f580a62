/*
 * Runs one game session against a live config server: init, then a wait for the splash, cacheAds,
 * a bottom banner, an interstitial, a rewarded video and removeBanner. Each wait ends on the
 * matching callback flag, or when the config turns ads off, so the run finishes even when nothing
 * is served.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.mellero.unity.ads.AdsManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, played once: start the ads on an activity, then cache, show and remove them,
 * printing each callback. The config comes from stubs/config-server.sh, or from -DconfigBaseUrl.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame implements AdsManager.IAdsClient {
    /**
     * Set by the callbacks on the main looper thread and polled by runUntil.
     */
    private boolean splashComplete;
    private boolean interstitialClosed;
    private boolean rewardedClosed;

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    private static void runUntil(BooleanSupplier until) throws InterruptedException {
        // Takes at most 1000 steps, each moving the looper clock 50 ms and sleeping 10 ms so the
        // network threads can answer. It returns quietly if the condition never holds.
        for (int step = 0; step < 1000 && !until.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void play() throws Exception {
        // Sends Android log lines, such as the "AdsUnity" ones, to standard output.
        ShadowLog.stream = System.out;
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager ads = new AdsManager();
        ads.init(activity, this, false, false, "huawei", true, 1,
                System.getProperty("configBaseUrl", "http://127.0.0.1:8765/adsConfig.json?"));
        runUntil(() -> splashComplete);

        ads.cacheAds();
        // adsConfig is set once the splash completes, so it can be read here.
        runUntil(() -> ads.isInterstitialReady() && ads.isRewardVideoReady() || !ads.adsConfig.enabled);
        ads.showBanner(1, 1f);
        ads.showInterstitial();
        runUntil(() -> interstitialClosed || !ads.adsConfig.enabled);
        ads.showRewardVideo();
        runUntil(() -> rewardedClosed || !ads.adsConfig.enabled);
        ads.removeBanner();
        System.out.println("ads on: " + ads.adsConfig.enabled);
    }

    @Override public void OnSplashComplete() { splashComplete = true; System.out.println("OnSplashComplete"); }
    @Override public void OnInterstitialShow() { System.out.println("OnInterstitialShow"); }
    @Override public void OnInterstitialClosed() { interstitialClosed = true; System.out.println("OnInterstitialClosed"); }
    @Override public void OnRewardedShow() { System.out.println("OnRewardedShow"); }
    @Override public void OnRewardedClosed() { rewardedClosed = true; System.out.println("OnRewardedClosed"); }
    @Override public void OnRewarded() { System.out.println("OnRewarded"); }
    @Override public void OnPrivacyClosed() { System.out.println("OnPrivacyClosed"); }
    @Override public void OnAdLoaded(String type) { System.out.println("OnAdLoaded " + type); }
    @Override public void OnError(String error) { System.out.println("OnError " + error); }
}
