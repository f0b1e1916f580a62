/*
 * Creates a smart-size banner view, attaches it to the host activity's content at the top or
 * bottom, and starts loading an ad, all on the UI thread. When the constructor is called off the
 * UI thread, the fields may still be null on return. They are filled once the posted work runs,
 * and the task classes that use them are posted to the same thread afterwards.
 */
package app.ads.huawei;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.mellero.unity.ads.AdsManager;

public class BannerHolder {
    public BannerView banner;
    public FrameLayout.LayoutParams layoutParams;

    public BannerHolder(String adId, int gravity) {
        AdsManager.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                banner = new BannerView(AdsManager.unityActivity);

                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                // Gravity 0 places the banner at the top, and anything else at the bottom.
                layoutParams.gravity = (gravity == 0 ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
                AdsManager.unityActivity.addContentView(banner, layoutParams);
                banner.setAdId(adId);
                banner.setBannerAdSize(BannerAdSize.BANNER_SIZE_SMART);
                AdParam adParam = new AdParam.Builder().build();
                banner.loadAd(adParam);
            }
        });

    }
}
