/* Stand-in for Huawei's ads SDK (see HwAds): a banner size, as a height in pixels. */
package com.huawei.hms.ads;

public class BannerAdSize {
    public static final BannerAdSize BANNER_SIZE_SMART = new BannerAdSize(50);

    public final int height;

    BannerAdSize(int height) {
        this.height = height;
    }
}
