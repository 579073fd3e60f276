/*
 * Stand-in for Google Analytics v4's Tracker (com.google.android.gms:play-services-analytics),
 * which no registry here serves: it keeps its parameters and sends no hit over the network.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public String get(String key) {
        return params.get(key);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        params.put("&ate", enabled ? "1" : "0");
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    /**
     * Drops the hit, while the real Tracker queues it for sending to Analytics.
     */
    public void send(Map<String, String> hit) {
    }
}
