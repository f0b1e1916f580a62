/*
 * Adds a black frame over the activity and keeps it in the manager's loadingView field, where
 * later code can find it and take it down.
 */
package ads.sdk.core.impl;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellero.unity.ads.AdsManager;

/**
 * Covers the game with the loading view until the splash is complete.
 */
public class UiSetupTask implements Runnable {
    public final AdsManager manager;

    public UiSetupTask(AdsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.loadingView = new FrameLayout(AdsManager.unityActivity);
        manager.loadingView.setBackgroundColor(Color.BLACK);
        // addContentView stacks the frame above the existing content, and MATCH_PARENT both ways
        // makes it hide the whole game view.
        AdsManager.unityActivity.addContentView(manager.loadingView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
