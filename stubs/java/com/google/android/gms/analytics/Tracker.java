// Stand-in for Google Analytics (play-services-analytics, not served): Tracker, only the members the app calls.
// Hits are kept nowhere and sent nowhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
    }
}
