package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the obfuscated analytics class g (setAppOptOut) called at MainActivity,
 * SettingsFragment and AppStartListener: g.a(context) is the GoogleAnalytics instance, b(optOut)
 * sets its app opt-out flag. Only hits sent while opted in are kept.
 */
public class g {
    static volatile boolean appOptOut = false;

    public static g a(Context context) {
        return GoogleAnalytics.getInstance(context);
    }

    public void b(boolean optOut) {
        appOptOut = optOut;
    }
}
