/* Stand-in for Huawei's ads SDK (see HwAds): the reward that onRewarded hands on. */
package com.huawei.hms.ads.reward;

public class Reward {
}
