/*
 * Reports an analytics event built from the activity's current tracking fields, then runs the
 * activity's back navigation.
 */
package com.telrodor.gamebooster;

import android.view.View;

import com.telrodor.gamebooster.GUI.AnalyticsTracker;

class BackClickListener implements View.OnClickListener
{
    final MainActivity activity;

    BackClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // The fields are read at click time, so the event carries whatever values the activity set
        // last.
        AnalyticsTracker.trackEvent(activity.isTrackingEnabled, activity.trackingCategory, activity.trackingAction, activity.trackingLabel);

        activity.onBackPressed();
    }
}
