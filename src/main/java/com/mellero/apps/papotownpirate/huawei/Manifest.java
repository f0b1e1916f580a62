/*
 * Holds the app's custom permission name as a constant string.
 */
package com.mellero.apps.papotownpirate.huawei;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.mellero.apps.papotownpirate.huawei.openadsdk.permission.TT_PANGOLIN";
    }
}
