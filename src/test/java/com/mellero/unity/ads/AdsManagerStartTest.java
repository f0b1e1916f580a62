/*
 * Tests init and the splash: the config request, the splash from a fetched or cached config, the
 * loading view's removal, the copy in adsConfig.txt and the play count. They also cover the
 * failures that end the splash with nothing left on screen. Each test queues the server's answer
 * through TestGame.init, then runs the main looper until the expected callbacks arrive.
 */
package com.mellero.unity.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.splash.SplashView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import app.ads.huawei.HuaweiAdsManager;
import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the start, and the splash that ends it. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerStartTest extends TestGame {

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Returns null when adsConfig.txt does not exist, which is how "nothing cached" is checked.
     */
    private String cachedConfig() {
        try {
            return new String(Files.readAllBytes(new File(activity.getFilesDir(), "adsConfig.txt").toPath()), "utf-8");
        } catch (IOException e) {
            return null;
        }
    }

    private void cache(String config) throws Exception {
        FileOutputStream fos = activity.openFileOutput("adsConfig.txt", Context.MODE_PRIVATE);
        fos.write(config.getBytes("utf-8"));
        fos.close();
    }

    @Test
    public void startFetchesTheConfigAndShowsItsSplash() throws Exception {
        // The play count is read first so the test can check that one init adds exactly one.
        int played = activity.getSharedPreferences("papo_ads_playcount", Context.MODE_PRIVATE).getInt("count", 0);
        init(new MockResponse().setBody(CONFIG));
        // The loading view is attached by init itself, before the config answers.
        assertNotNull(ads.loadingView.getParent());

        String path = server.takeRequest().getPath();
        // The base URL is followed by the app id, sdk version, "_r" with a number, and the test,
        // orientation and platform parameters.
        assertTrue(path, path.matches("/ads/\\?&id=com\\.mellero\\.apps\\.papotownpirate\\.huawei\\.1\\.0\\.1&sdk=1\\.0\\.1&_r[0-9.E-]+"
                + "&test=true&orientation=portrait&platform=huawei"));
        // The splash view goes on top of the content, and the splash is not complete while it is
        // shown.
        waitFor(() -> content().getChildAt(content().getChildCount() - 1) instanceof SplashView);
        assertEquals(0, count("OnSplashComplete"));

        waitFor(() -> count("OnSplashComplete") > 0);
        assertEquals(1, count("OnSplashComplete"));
        // When the splash ends, loadingView is cleared and the content frame is left empty.
        assertNull(ads.loadingView);
        assertEquals(0, content().getChildCount());
        assertEquals(CONFIG, cachedConfig());
        assertEquals(played + 1, activity.getSharedPreferences("papo_ads_playcount", Context.MODE_PRIVATE).getInt("count", 0));

        // A second init is ignored.
        ads.init(activity, this, false, false, "huawei", true, 1);
        assertEquals(1, server.getRequestCount());
        assertEquals(played + 1, AdsManager.playedCount);
    }

    @Test
    public void failedFirstFetchEndsTheSplashWithAdsOff() throws Exception {
        // A 500 answer gives apply a null config. With no cached config, an empty AdsSetting with
        // ads off is used, and the splash completes without a view.
        init(new MockResponse().setResponseCode(500));
        waitFor(() -> count("OnSplashComplete") == 1);
        assertFalse(ads.adsConfig.enabled);
        assertNull(cachedConfig());

        // With ads off, every call is ignored: no view, no ready ad, and still only the one splash
        // event after three seconds.
        ads.cacheAds();
        ads.showBanner(0, 1f);
        ads.showInterstitial();
        ads.showRewardVideo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, content().getChildCount());
        assertFalse(ads.isInterstitialReady());
        assertFalse(ads.isRewardVideoReady());
        assertEquals(1, events.size());
    }

    @Test
    public void cachedConfigIsUsedBeforeTheFetchAnswers() throws Exception {
        // The cached copy differs from the served config only in its splash id.
        cache(CONFIG.replace("\"s1\"", "\"cached\""));
        init(new MockResponse().setBody(CONFIG));
        // Before the main looper has run the fetch's answer, the cached splash is up.
        assertEquals("cached", HuaweiAdsManager.getInstance().splashId);
        // The fetched answer finds a cached config already in use. It is only checked and stored,
        // so the splash id stays "cached" while the file takes the new text.
        waitFor(() -> count("OnSplashComplete") == 1);
        waitFor(() -> server.getRequestCount() == 1);
        assertEquals("cached", HuaweiAdsManager.getInstance().splashId);
        waitFor(() -> CONFIG.equals(cachedConfig()));
    }

    @Test
    public void cacheThatDoesNotParseIsPassedOver() throws Exception {
        cache("not a config");
        init(new MockResponse().setBody(CONFIG));
        // A cache that does not parse leaves adsConfig null until the fetched config is applied.
        assertNull(ads.adsConfig);
        waitFor(() -> count("OnSplashComplete") == 1);
        assertTrue(ads.adsConfig.enabled);
        assertEquals("s1", HuaweiAdsManager.getInstance().splashId);
        assertEquals(CONFIG, cachedConfig());
    }

    @Test
    public void splashThatFailsToLoadEndsTheSplash() {
        // The splash load fails with code 3. start still hears OnSplashComplete, and no splash
        // view is left behind.
        HwAds.failedLoadCode = 3;
        start();
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void sponsorWithoutSplashIdIsDisabled() throws Exception {
        // Without splashId, the network's init refuses the config, which disables the only
        // sponsor. That leaves no banner sponsor, and the splash completes through the path for no
        // enabled sponsor.
        init(new MockResponse().setBody(CONFIG.replace("\"splashId\": \"s1\", ", "")));
        waitFor(() -> count("OnSplashComplete") == 1);
        assertFalse(ads.adsConfig.sponsors.get(0).enabled);
        assertNull(ads.adsConfig.bannerSponsor);
        assertEquals(0, content().getChildCount());
    }
}
