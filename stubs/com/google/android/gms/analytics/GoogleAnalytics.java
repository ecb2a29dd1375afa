package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics v4's GoogleAnalytics (no registry serves the SDK). It holds the
 * app opt-out flag (set through g) and keeps every hit sent while opted in, for tests to read.
 * Nothing goes over the network.
 */
public class GoogleAnalytics extends g {
    /** Hits sent while opted in, oldest first. */
    public static final List<Map<String, String>> sentHits = new ArrayList<>();

    private static GoogleAnalytics instance = null;

    private final Logger logger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
