/*
 * Application subclass that stores itself in a static field when the process starts, installs
 * MultiDex, and builds Google Analytics trackers on demand. Each tracker is kept in a map keyed by
 * TrackerName, so later calls get the same one back.
 */
package com.calleno.textonvideo;

import android.app.Application;

import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class Controller extends Application {
    private static final String PROPERTY_ID = "UA-XXXXXXXXX-X";
    private static Controller mInstance;

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER
    }

    /**
     * Filled only by getTracker; each key's tracker is built on first request and reused
     * afterwards.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        MultiDex.install(this);
    }


    /**
     * Synchronized so two threads asking for the same missing key cannot both build and store a
     * tracker. APP_TRACKER is built from PROPERTY_ID; any other key is built from the
     * global_tracker XML configuration.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerName.APP_TRACKER)
                t = analytics.newTracker(PROPERTY_ID);
            else if (trackerId == TrackerName.GLOBAL_TRACKER)
                t = analytics.newTracker(R.xml.global_tracker);
            else
                t = analytics.newTracker(R.xml.global_tracker);

            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}
