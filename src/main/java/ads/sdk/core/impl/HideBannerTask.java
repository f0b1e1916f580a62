/*
 * Hides or shows the banner sponsor's banner when run, passing the flag on to its network; like
 * the other banner tasks, it needs a banner sponsor.
 */
package ads.sdk.core.impl;

public class HideBannerTask implements Runnable {
    public final AdsSetting setting;
    public final boolean hidden;

    public HideBannerTask(AdsSetting setting, boolean hidden) {
        this.setting = setting;
        this.hidden = hidden;
    }

    @Override
    public void run() {
        setting.bannerSponsor.adapter.network.setBannerHidden(hidden);
    }
}
