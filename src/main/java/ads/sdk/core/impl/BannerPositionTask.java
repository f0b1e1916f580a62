/*
 * Moves the banner sponsor's banner when run, by passing the position to that sponsor's network as
 * its banner gravity.
 */
package ads.sdk.core.impl;

public class BannerPositionTask implements Runnable {
    public final AdsSetting setting;
    public final int position;

    public BannerPositionTask(AdsSetting setting, int position) {
        this.setting = setting;
        this.position = position;
    }

    @Override
    public void run() {
        // Needs a banner sponsor; parse leaves bannerSponsor null when no sponsor is enabled.
        setting.bannerSponsor.adapter.network.setBannerGravity(position);
    }
}
