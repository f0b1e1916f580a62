/*
 * Stand-in for Huawei's ads SDK (see HwAds): a banner is a plain blue strip of the size's height
 * once its ad has loaded.
 */
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends View {
    private BannerAdSize size;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
    }

    public void setBannerAdSize(BannerAdSize size) {
        this.size = size;
    }

    public void loadAd(AdParam adParam) {
        setBackgroundColor(Color.BLUE);
        setMinimumHeight(size.height);
    }

    public void destroy() {
    }
}
