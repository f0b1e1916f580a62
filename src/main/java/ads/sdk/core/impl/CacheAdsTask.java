/*
 * Asks the network of each enabled sponsor in the setting to load its cached ads when run, passing
 * over disabled sponsors.
 */
package ads.sdk.core.impl;

public class CacheAdsTask implements Runnable {
    public final AdsSetting setting;

    public CacheAdsTask(AdsSetting setting) {
        this.setting = setting;
    }

    @Override
    public void run() {
        for (AdsSetting.Sponsor sponsor : setting.sponsors) {
            if (sponsor.enabled) {
                sponsor.adapter.network.loadCachedAds();
            }
        }
    }
}
