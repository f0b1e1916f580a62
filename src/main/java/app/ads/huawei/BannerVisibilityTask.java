/*
 * Hides or shows a holder's banner on the UI thread. Hiding uses GONE, so the banner takes no
 * layout space, and a banner already destroyed is skipped.
 */
package app.ads.huawei;

import android.view.View;

public class BannerVisibilityTask implements Runnable {
    public final BannerHolder holder;
    public final boolean hidden;

    public BannerVisibilityTask(BannerHolder holder, boolean hidden) {
        this.holder = holder;
        this.hidden = hidden;
    }

    @Override
    public void run() {
        if (holder.banner != null) {
            holder.banner.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
