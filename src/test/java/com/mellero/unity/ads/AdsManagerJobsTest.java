/*
 * Tests the calls the game makes after the start: caching, the banner's show, hide, move and
 * removal, interstitial and rewarded video shows and reloads, the weight rule between sponsors,
 * background detection, screen orientation and permission requests. Most tests start through
 * TestGame with CONFIG, whose one huawei sponsor has weights of 100. They then drive the main
 * looper by hand and check the recorded callback events, the views under android.R.id.content and
 * the counts kept in AdsSetting.
 */
package com.mellero.unity.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.sdk.core.impl.AdsSetting;
import app.ads.core.AdNetwork;
import app.ads.huawei.HuaweiAdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 3 to 9: the game's calls after the start. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerJobsTest extends TestGame {

    /** Caches the ads, and waits for the three slots' answers. */
    private void cacheAds() {
        ads.cacheAds();
        // After 1999 ms only the OnSplashComplete from start has been heard, so no load answer may
        // come before two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(1, events.size());
        // Three more answers are expected: two interstitials and one video, as CONFIG's
        // cachedInterstitials of 2 and cachedVideos of 1 ask. When loads fail, they are errors
        // instead.
        waitFor(() -> events.size() == 4);
    }

    @Test
    public void cacheAdsLoadsEachSlotAfterTwoSeconds() {
        start();
        cacheAds();
        assertEquals(2, count("OnAdLoaded:Interstitial"));
        assertEquals(1, count("OnAdLoaded:RewardedVideo"));
    }

    /**
     * Returns the first BannerView among the content frame's direct children, or null when none is
     * attached; the removal checks rely on this null.
     */
    private BannerView banner() {
        FrameLayout content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BannerView) return (BannerView) content.getChildAt(i);
        }
        return null;
    }

    private int bannerGravity() {
        // Keeps only the vertical gravity bits, so position 0 reads as TOP and 1 as BOTTOM,
        // whatever horizontal gravity the banner has.
        return ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    @Test
    public void bannerIsShownHiddenMovedAndRemoved() throws Exception {
        start();
        ads.showBanner(0, 1f);
        assertEquals(Gravity.TOP, bannerGravity());
        ads.hideBanner(true);
        assertEquals(View.GONE, banner().getVisibility());
        ads.hideBanner(false);
        assertEquals(View.VISIBLE, banner().getVisibility());
        ads.setBannerPosition(1);
        assertEquals(Gravity.BOTTOM, bannerGravity());
        ads.removeBanner();
        assertNull(banner());

        ads.showBanner(1, 1f);
        assertEquals(Gravity.BOTTOM, bannerGravity());
        // removeAds takes the banner down as well.
        ads.removeAds();
        assertNull(banner());

        // The counts carry over to the next launch.
        AdsSetting next = AdsSetting.parse(CONFIG);
        // Two showBanner calls give a bannerCount of 2. The sponsor's 2 shows give a ratio of 2 *
        // 100 / 2 = 100 through updateBannerRatio.
        assertEquals(2, next.bannerCount);
        assertEquals(2, next.sponsors.get(0).bannerShown);
        assertEquals(100, next.sponsors.get(0).bannerRatio);
    }

    @Test
    public void interstitialIsShownClosedAndReloaded() {
        start();
        // Nothing has been cached yet, so no interstitial is ready.
        assertFalse(ads.isInterstitialReady());
        cacheAds();
        assertTrue(ads.isInterstitialReady());

        ads.showInterstitial();
        // The show takes one of the two cached interstitials. After the close, a reload brings the
        // cache back to two, which is the third OnAdLoaded.
        assertEquals(1, HuaweiAdsManager.getInstance().loadedInterstitials.size());
        waitFor(() -> count("OnInterstitialClosed") == 1 && count("OnAdLoaded:Interstitial") == 3);
        assertEquals(2, HuaweiAdsManager.getInstance().loadedInterstitials.size());
        // interstitialCount counts the show and is the total behind every sponsor's interstitial
        // ratio.
        assertEquals(1, ads.adsConfig.interstitialCount);
    }

    @Test
    public void failedLoadsAreReportedAndRequestedAgainWhenAskedIfReady() {
        start();
        // HwAds.failedLoadCode makes every load fail with that code. The error texts differ in
        // spacing: "code = 3" for interstitials and "code=3" for videos.
        HwAds.failedLoadCode = 3;
        cacheAds();
        assertEquals(2, count("OnError:Interstitial code = 3"));
        assertEquals(1, count("OnError:RewardedVideo code=3"));

        HwAds.failedLoadCode = 0;
        // The ready check goes through retryFailedInterstitials. It answers false now but requests
        // the two failed loads again, and their answers make the next check true.
        assertFalse(ads.isInterstitialReady());
        waitFor(() -> count("OnAdLoaded:Interstitial") == 2);
        assertTrue(ads.isInterstitialReady());
    }

    @Test
    public void rewardedVideoRewardsAndReloads() {
        start();
        cacheAds();
        assertTrue(ads.isRewardVideoReady());

        ads.showRewardVideo();
        // The one cached video was used by the show, so none is ready until the reload answers.
        assertFalse(ads.isRewardVideoReady());
        waitFor(() -> count("OnAdLoaded:RewardedVideo") == 2);
        // The reward comes between the show and the close.
        List<String> shown = events.subList(events.indexOf("OnRewardedShow"), events.indexOf("OnRewardedClosed") + 1);
        assertEquals(List.of("OnRewardedShow", "OnRewarded", "OnRewardedClosed"), shown);
        assertTrue(ads.isRewardVideoReady());
    }

    /** A network that is ready or not as the test says, and counts its shows. */
    private AdNetwork network(boolean[] ready, List<String> shows, String name) {
        // A proxy network: the retry methods answer ready[0], so ready checks follow the test's
        // flag. The show methods record the name, and every other method returns null.
        return (AdNetwork) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{AdNetwork.class},
                (proxy, method, args) -> {
                    if (method.getName().startsWith("retry")) return ready[0];
                    if (method.getName().startsWith("show")) shows.add(name);
                    return null;
                });
    }

    /**
     * A sponsor with the same weight for interstitials and videos, banner fields at 0 and no name.
     */
    private AdsSetting.Sponsor sponsor(int weight, AdNetwork network) {
        AdsSetting.Sponsor sponsor = new AdsSetting.Sponsor();
        sponsor.enabled = true;
        sponsor.interstitialWeight = weight;
        sponsor.videoWeight = weight;
        sponsor.adapter = new AdsSetting.AdsAdapter(network);
        return sponsor;
    }

    @Test
    public void weightRulePicksTheSponsorBelowItsShare() {
        start();
        boolean[] zeroReady = {true};
        boolean[] otherReady = {true};
        List<String> shows = new ArrayList<>();
        // The setting is built by hand rather than by parse, so neither sponsor's network is
        // initialised.
        AdsSetting setting = new AdsSetting();
        setting.enabled = true;
        setting.sponsors.add(sponsor(0, network(zeroReady, shows, "zero")));
        setting.sponsors.add(sponsor(100, network(otherReady, shows, "other")));
        ads.adsConfig = setting;

        // At zero counts both ratios are 0. "zero" is not below its weight 0 and has no positive
        // weight, so "other" (0 < 100) gets both shows. That makes its interstitial ratio 1 * 100
        // / 1 = 100, while "zero"'s video ratio is 0 * 100 / 1 = 0.
        ads.showInterstitial();
        ads.showRewardVideo();
        assertEquals(List.of("other", "other"), shows);
        assertEquals(100, setting.sponsors.get(1).interstitialRatio);
        assertEquals(0, setting.sponsors.get(0).videoRatio);

        otherReady[0] = false;
        // "other" still meets its weight (100 == 100) but is not ready, so "zero" gets both shows.
        // With totals of 2, each sponsor has 1 show, giving 1 * 100 / 2 = 50.
        ads.showInterstitial();
        ads.showRewardVideo();
        assertEquals(List.of("other", "other", "zero", "zero"), shows);
        assertEquals(50, setting.sponsors.get(0).interstitialRatio);
        assertEquals(50, setting.sponsors.get(1).videoRatio);

        zeroReady[0] = false;
        // With no sponsor ready nothing is shown, yet the call still raises interstitialCount to
        // 3.
        ads.showInterstitial();
        assertEquals(4, shows.size());
        assertEquals(3, setting.interstitialCount);
    }

    @Test
    public void appIsInBackgroundOnceItsActivityStops() {
        // The process lifecycle owner is set up through its content provider before this activity
        // is built.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        start();
        assertFalse(ads.isAppBackground());

        controller.pause().stop();
        // The process lifecycle reports the stop only after a 700 ms delay, so the looper clock is
        // moved on that far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(ads.isAppBackground());

        controller.start();
        assertFalse(ads.isAppBackground());
    }

    @Test
    public void screenOrientationIsSetAndReportedAfterASecond() {
        start();
        int[] calls = {0};
        // The orientation is applied at once. The callback runs only when the looper clock reaches
        // 1000 ms: not at 999, but at 999 + 1.
        AdsManager.requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, () -> calls[0]++);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, calls[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, calls[0]);
    }

    @Test
    public void permissionsAreRequestedFromTheSystem() {
        start();
        AdsManager.requestPermissions(new String[]{Manifest.permission.CAMERA}, new AdsManager.PermissionCallback() {
        });
        // Idling lets the permission fragment attach and request. Robolectric records the system's
        // permission request as an activity started for a result.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
    }
}
