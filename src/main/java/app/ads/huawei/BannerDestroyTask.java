/*
 * Removes a banner from its parent view on the UI thread, destroys it and clears the holder's
 * reference, so later tasks on that holder skip it.
 */
package app.ads.huawei;

import android.view.ViewGroup;

public class BannerDestroyTask implements Runnable {
    public final BannerHolder holder;

    public BannerDestroyTask(BannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.banner != null && holder.banner.getParent() != null) {
            ((ViewGroup) holder.banner.getParent()).removeView(holder.banner);
            holder.banner.destroy();
            holder.banner = null;
        }

    }
}
