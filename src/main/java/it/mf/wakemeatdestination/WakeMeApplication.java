/*
 * Lazily creates the analytics trackers on the first request and returns the cached instance
 * afterwards. Synchronization keeps concurrent first callers from initializing it twice.
 */
package it.mf.wakemeatdestination;

import android.app.Application;

public class WakeMeApplication extends Application {

    private AnalyticsTrackers mTracker;

    synchronized public AnalyticsTrackers getDefaultTracker() {
        if (mTracker == null) {
            AnalyticsTrackers.initialize(getApplicationContext());
            mTracker = AnalyticsTrackers.getInstance();
        }
        return mTracker;
    }
}
