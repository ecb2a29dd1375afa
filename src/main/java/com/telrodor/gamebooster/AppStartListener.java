/*
 * Reacts to an event whose payload is a list of MainTableItem, and takes the analytics permission
 * from the first item only. When analytics is allowed, it runs two setup calls on the app context
 * and reports the app start once per activity, using the activity's isStartTracked flag. It then
 * asks the activity's usageMonitor for whichever of the root and Clean Master checks is still
 * pending, passing the activity's tileListener as the callback. BackendEventListener sets
 * isRootChecked and isCleanMasterChecked when the results arrive, so later events skip checks that
 * are already done.
 */
package com.telrodor.gamebooster;

import com.telrodor.gamebooster.GUI.AnalyticsTracker;
import com.telrodor.gamebooster.GUI.TelrodorApp;
import com.telrodor.gamebooster.events.EventDispatcher;

import java.util.ArrayList;

class AppStartListener extends EventDispatcher
{
    final MainActivity activity;

    AppStartListener(MainActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onEvent(String eventName, Object data)
    {
        // Starts as false, so a null or empty list, or a null first item, turns all tracking and
        // checks off.
        boolean analyticsAllowed = false;

        // This is an unchecked cast: a null payload passes, but a non-list payload throws
        // ClassCastException here.
        ArrayList<MainTableItem> items = (ArrayList<MainTableItem>)data;

        if ((items != null) && !items.isEmpty())
        {
            MainTableItem item = items.get(0);

            if (item != null)
            {
                analyticsAllowed = item.isReportAnalyticsData();
            }
        }

        // If analytics allowed, start the trackers
        if (analyticsAllowed)
        {
            com.google.android.gms.analytics.g.a(TelrodorApp.getAppContext()).b(false);
            io.a.a.a.f.a(TelrodorApp.getAppContext(), new com.a.a.a_2());

            // The flag lives on the activity, so repeated events during its lifetime report
            // Start_App only once.
            if (!activity.isStartTracked) {

                activity.isStartTracked = true;

                // Only track start on first initialization
                AnalyticsTracker.trackEvent(true, "SystemTracking", "Start_App", "");
            }

            if (activity.usageMonitor != null)
            {
                // When both checks are pending, a single requestAll call is made; otherwise only
                // the missing check is requested, and when both are done nothing is sent.
                if (!activity.isRootChecked && !activity.isCleanMasterChecked)
                {
                    activity.usageMonitor.requestAll(activity.tileListener);
                }
                else
                {
                    if (!activity.isRootChecked)
                    {
                        activity.usageMonitor.requestRootState(activity.tileListener);
                    }

                    if (!activity.isCleanMasterChecked)
                    {
                        activity.usageMonitor.requestCleanMasterState(activity.tileListener);
                    }
                }
            }
        }
    }
}
