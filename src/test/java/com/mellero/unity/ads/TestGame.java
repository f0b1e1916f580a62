package com.mellero.unity.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.huawei.hms.ads.HwAds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * The game's part in the tests: an activity, a config server, and a client that records each
 * callback as "Name" or "Name:argument".
 */
public abstract class TestGame implements AdsManager.IAdsClient {
    public static final String CONFIG = "{\"enabled\": true, \"sponsors\": [{\"name\": \"huawei\", \"enabled\": true,"
            + " \"bannerWeight\": 100, \"interstitialWeight\": 100, \"videoWeight\": 100,"
            + " \"config\": {\"splashId\": \"s1\", \"bannerId\": \"b1\", \"interstitialId\": \"i1\","
            + " \"cachedInterstitials\": 2, \"videoId\": \"v1\", \"cachedVideos\": 1}}]}";

    public final List<String> events = new ArrayList<>();
    public final MockWebServer server = new MockWebServer();
    public final AdsManager ads = new AdsManager();
    public Activity activity;

    @Before
    public void setUpGame() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDownGame() throws Exception {
        HwAds.failedLoadCode = 0;
        server.shutdown();
    }

    /** Calls init as the game does, with the config server answering the given response. */
    public void init(MockResponse answer) {
        server.enqueue(answer);
        ads.init(activity, this, false, false, "huawei", true, 1, server.url("/ads/?").toString());
    }

    /** Starts with the config of DESIGN.md and waits until the splash is complete. */
    public void start() {
        init(new MockResponse().setBody(CONFIG));
        waitFor(() -> count("OnSplashComplete") == 1);
    }

    public int count(String event) {
        return Collections.frequency(events, event);
    }

    /** Runs the main looper, its clock 50 ms a step, until the condition holds (5 s at most). */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("still waiting; heard " + events, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override public void OnSplashComplete() { events.add("OnSplashComplete"); }
    @Override public void OnInterstitialShow() { events.add("OnInterstitialShow"); }
    @Override public void OnInterstitialClosed() { events.add("OnInterstitialClosed"); }
    @Override public void OnRewardedShow() { events.add("OnRewardedShow"); }
    @Override public void OnRewardedClosed() { events.add("OnRewardedClosed"); }
    @Override public void OnRewarded() { events.add("OnRewarded"); }
    @Override public void OnPrivacyClosed() { events.add("OnPrivacyClosed"); }
    @Override public void OnAdLoaded(String type) { events.add("OnAdLoaded:" + type); }
    @Override public void OnError(String error) { events.add("OnError:" + error); }
}
