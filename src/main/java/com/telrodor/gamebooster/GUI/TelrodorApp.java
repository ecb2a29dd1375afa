/*
 * Application that stores itself in a static field at startup for app-wide access and lazily
 * builds one Google Analytics tracker per tracker type.
 */
package com.telrodor.gamebooster.GUI;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.telrodor.boost.R;

import java.util.HashMap;

public class TelrodorApp extends Application {

    /**
     * Null until onCreate runs; the static getters return or cast it, so they must not be used
     * earlier.
     */
    private static Context appContext;

    private HashMap<TrackerType, Tracker> trackers = new HashMap<>();

    /**
     * Synchronized so concurrent callers cannot build two trackers for one type; the first tracker
     * made for a type is cached and returned on every later call.
     */
    public synchronized Tracker getTracker(TrackerType trackerId) {

        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.getLogger().setLogLevel(0);

            Tracker t;

            // Any type other than the first two falls through to the ecommerce configuration.
            if (trackerId == TrackerType.APP_TRACKER)
                t = analytics.newTracker("UA-00000000-0");
            else if (trackerId == TrackerType.GLOBAL_TRACKER)
                t = analytics.newTracker(R.xml.global_tracker);
            else
                t = analytics.newTracker(R.xml.ecommerce_tracker);

            t.c(true);
            t.d(true);
            trackers.put(trackerId, t);
        }

        return trackers.get(trackerId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;

        // load the AsyncTask class here, on the main thread
        try {
            Class.forName("android.os.AsyncTask");
        }  catch (Throwable ignore) {}
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Application getApplication() {
        return (Application) appContext;
    }

    public static TelrodorApp getInstance() {
        return (TelrodorApp) appContext;
    }
}
