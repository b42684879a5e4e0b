// Stand-in for Google Analytics' Tracker (Play services): no analytics server can be reached here,
// so each hit is written to the log with the screen name set.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", "screen \"" + screenName + "\" " + hit);
    }
}
