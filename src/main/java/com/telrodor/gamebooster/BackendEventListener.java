/*
 * Routes backend events by name to MainActivity and ignores any name it does not handle. Process
 * and contact data go to the system booster and privacy cleaner tiles, followed by a switch to the
 * matching fragment. Root and Clean Master results set the activity flags that AppStartListener
 * reads so it does not request them again. Contact lookups produce analytics by count. Progress
 * and clean results for the process list are passed to its fragment.
 */
package com.telrodor.gamebooster;

import com.telrodor.gamebooster.GUI.AnalyticsTracker;
import com.telrodor.gamebooster.GUI.ViewType;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.PhoneSource;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ParcelableUserObject;
import com.telrodor.gamebooster.Tiles.CleanResult;
import com.telrodor.gamebooster.Tiles.ProgressEvent;
import com.telrodor.gamebooster.events.EventDispatcher;

import java.util.ArrayList;

public class BackendEventListener extends EventDispatcher
{
    final MainActivity activity;

    public BackendEventListener(MainActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onEvent(String eventName, Object data)
    {
        // A null eventName throws NullPointerException here, before any branch runs.
        if (eventName.equals("SetShortProcessObjects"))
        {
            if (activity.systemBoosterTile != null)
            {
                activity.systemBoosterTile.onEvent(eventName, data);
            }

            // changing screen to system booster list
            activity.navigateFragment(ViewType.NONE, ViewType.SYSTEMBOOSTERLIST);
        }
        else if (eventName.equals("IsRooted"))
        {
            if (data != null)
            {
                // The flag is set for any non-null result, true or false, so the check is treated
                // as done either way.
                activity.isRootChecked = true;

                // This unboxing cast throws ClassCastException when the payload is not a Boolean.
                if ((boolean)data)
                {
                    AnalyticsTracker.trackEvent(true, "SystemTracking", "Is_Rooted", "");
                }
            }
        }
        else if (eventName.equals("IsCleanMasterInstalled"))
        {
            if (data != null)
            {
                activity.isCleanMasterChecked = true;

                // The class-name test guards the cast, so a non-Boolean payload still marks the
                // check as done but sends no event.
                if (data.getClass().getSimpleName().equals("Boolean") && (boolean)data)
                {
                    AnalyticsTracker.trackEvent(true, "SystemTracking", "Is_CleanMaster_Installed", "");
                }
            }
        }
        else if (eventName.equals("InitContactsObjects"))
        {
            if (activity.privacyCleanerTile != null)
            {
                activity.privacyCleanerTile.onEvent(eventName, data);
            }
            activity.navigateFragment(ViewType.NONE, ViewType.CONTACTS);
        }
        else if (eventName.equals("InitUserObjects")) {
            // Analytics for users found
            if (activity.privacyCleanerTile != null) {
                // The count comes from the tile's own contact list, not from the event payload;
                // when the tile is null, nothing is tracked.
                ArrayList<ParcelableUserObject> users = activity.privacyCleanerTile.getContactList();
                if (users != null && users.size() == 1) {

                    if (users.get(0).getSource() == PhoneSource.SIM) {

                        AnalyticsTracker.trackEvent(true, "Contacts", "FoundNumberFromSIM", "");

                    } else {

                        AnalyticsTracker.trackEvent(true, "Contacts", "FoundNumbersFromContact_1", "");
                    }

                } else if (users != null && users.size() > 1) {

                    // The label carries the count; for example, three users give
                    // FoundNumbersFromContact_3. A null or empty list falls through to
                    // NotFoundNumber.
                    AnalyticsTracker.trackEvent(true, "Contacts", "FoundNumbersFromContact_" + users.size(), "");

                } else {

                    AnalyticsTracker.trackEvent(true, "Contacts", "NotFoundNumber", "");
                }
            }
        }
        else if (eventName.equals("ProgressUpdate"))
        {
            ProgressEvent event = (ProgressEvent)data;
            if (event != null)
            {
                // Only PROCESSLIST progress is forwarded; other tile types are dropped.
                switch (event.getTileType())
                {
                    case PROCESSLIST:
                        activity.sendFragmentData(ViewType.SYSTEMBOOSTERLIST, data);
                        break;

                    default:
                        break;
                }
            }
        }
        else if (eventName.equals("CleanFinished"))
        {
            CleanResult result = (CleanResult)data;
            if (result != null)
            {
                switch (result.getTileType())
                {
                    case PROCESSLIST:
                        if (activity.systemBoosterTile != null)
                        {
                            // The tile is finished with the result before that result is pushed to
                            // the list fragment.
                            activity.systemBoosterTile.finish(result);
                        }
                        activity.pushFragmentData(ViewType.SYSTEMBOOSTERLIST, data);
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
