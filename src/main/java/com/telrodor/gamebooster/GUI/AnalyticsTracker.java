package com.telrodor.gamebooster.GUI;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Base activity that sends analytics events through the app tracker.
 */
public abstract class AnalyticsTracker extends AppCompatActivity {
    /** The application context, set in onCreate before the subclass body runs. */
    protected Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    /**
     * Sends one event hit through the app tracker when send is true. The tracker drops it while
     * the app is opted out of analytics.
     */
    public static void trackEvent(boolean send, String category, String action, String label) {
        if (send) {
            TelrodorApp.getInstance().getTracker(TrackerType.APP_TRACKER).send(new HitBuilders.EventBuilder()
                    .setCategory(category).setAction(action).setLabel(label).build());
        }
    }
}
