// Stand-in for Google Analytics' Tracker (see GoogleAnalytics.java): keeps the hits it is sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> hits = new ArrayList<>();
    private boolean advertisingIdCollection;

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void send(Map<String, String> params) {
        hits.add(params);
    }
}
