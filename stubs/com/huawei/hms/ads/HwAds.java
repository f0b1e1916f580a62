/*
 * Stand-in for Huawei's ads SDK, which no package registry serves: only the members that this
 * library calls. Its loads fill, posted to the main looper, unless a test sets failedLoadCode.
 */
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    /** The one switch: an error code other than 0 makes every load fail with it. */
    public static int failedLoadCode = 0;

    public static void init(Context context) {
    }
}
