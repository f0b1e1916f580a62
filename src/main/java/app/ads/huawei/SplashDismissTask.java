/*
 * Ends a splash on the UI thread: it detaches and destroys the view if one was created, then sends
 * SplashComplete in every case, even when no view exists.
 */
package app.ads.huawei;

import android.view.ViewGroup;

import com.mellero.unity.ads.AdsManager;

public class SplashDismissTask implements Runnable {
    public final SplashAdHolder holder;

    public SplashDismissTask(SplashAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.splashView != null) {
            if (holder.splashView.getParent() != null) {
                ((ViewGroup) holder.splashView.getParent()).removeView(holder.splashView);
            }
            holder.splashView.destroyView();
        }
        AdsManager.adsHandler.sendAction("SplashComplete");
    }
}
