/*
 * Destroys the banner sponsor's banner through its network when run; bannerSponsor must be set.
 */
package ads.sdk.core.impl;

public class RemoveBannerTask implements Runnable {
    public final AdsSetting setting;

    public RemoveBannerTask(AdsSetting setting) {
        this.setting = setting;
    }

    @Override
    public void run() {
        setting.bannerSponsor.adapter.network.destroyBanner();
    }
}
