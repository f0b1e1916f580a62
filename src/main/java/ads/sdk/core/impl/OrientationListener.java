/*
 * Copies each orientation the system reports into its watcher's orientation field, so the watcher
 * holds the latest reading.
 */
package ads.sdk.core.impl;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationListener extends OrientationEventListener {
    public final OrientationWatcher watcher;

    public OrientationListener(OrientationWatcher watcher, Context context) {
        super(context);
        this.watcher = watcher;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // OrientationEventListener reports degrees from 0 to 359, or ORIENTATION_UNKNOWN when the
        // device lies flat.
        watcher.orientation = orientation;
    }
}
