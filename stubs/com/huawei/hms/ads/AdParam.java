/* Stand-in for Huawei's ads SDK (see HwAds): an ad request carries nothing here. */
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
