/*
 * Moves a shown banner to the top or bottom of the screen, centred horizontally, by editing its
 * layout params in place and requesting a new layout.
 */
package app.ads.huawei;

import android.view.Gravity;

public class BannerGravityTask implements Runnable {
    public final BannerHolder holder;
    public final int gravity;

    public BannerGravityTask(BannerHolder holder, int gravity) {
        this.holder = holder;
        this.gravity = gravity;
    }

    @Override
    public void run() {
        // Zero means top; any other value, such as 1 or -1, means bottom.
        holder.layoutParams.gravity = (gravity == 0 ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        holder.banner.requestLayout();
    }
}
