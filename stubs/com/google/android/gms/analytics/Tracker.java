package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Google Analytics v4's Tracker: send logs the hit and keeps it in
 * GoogleAnalytics.sentHits while the app is opted in; nothing goes over the network.
 */
public class Tracker {

    /** Obfuscated enableExceptionReporting: nothing to report here. */
    public void c(boolean enabled) {
    }

    /** Obfuscated enableAdvertisingIdCollection: no id is collected here. */
    public void d(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
        if (!g.appOptOut) {
            Log.i("GAv4", "Hit: " + hit);
            synchronized (GoogleAnalytics.sentHits) {
                GoogleAnalytics.sentHits.add(hit);
            }
        }
    }
}
