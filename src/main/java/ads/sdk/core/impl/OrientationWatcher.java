package ads.sdk.core.impl;

/**
 * Holds the device orientation that its listener last reported.
 */
public class OrientationWatcher {
    public static OrientationWatcher instance;

    public OrientationListener listener;
    public int orientation;
}
