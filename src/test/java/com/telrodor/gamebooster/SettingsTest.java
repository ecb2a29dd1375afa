/*
 * Checks the analytics switch on the settings screen. Opening settings from the list swaps the
 * settings icon for the back control, and the switch starts checked from the stored main-table
 * row. Turning it off must write isReportAnalyticsData false to that row at once. From then on no
 * hit may reach GoogleAnalytics.sentHits: not while leaving settings and the app, and not on a
 * later start that passes the contacts screen and returns to the list.
 */
package com.telrodor.gamebooster;

import android.view.View;
import android.widget.CompoundButton;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.telrodor.boost.R;
import com.telrodor.gamebooster.GUI.SettingsFragment;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ContactsListScreen;
import com.telrodor.gamebooster.Tiles.AndroidSystemBooster.ProcessListFragment;
import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @After
    public void close() {
        AppHost.close();
    }

    @Test
    public void analyticsSwitchIsSavedAndReadOnTheNextStart() throws Exception {
        MainActivity activity = AppHost.launchToList();
        View settingsIcon = activity.findViewById(R.id.imageView_settings_icon);
        View back = activity.findViewById(R.id.relLayout_moveback);
        // On the list only the settings icon is visible; the back control is hidden.
        assertTrue(settingsIcon.isShown() && !back.isShown());
        settingsIcon.performClick();
        // The switch shows the stored row (analytics on) once it is read.
        assertTrue(AppHost.runUntil(() -> AppHost.screen(activity) instanceof SettingsFragment
                && ((CompoundButton) activity.findViewById(R.id.switch_settings_analytics)).isChecked(), 10000));
        // The settings screen swaps the two: back shows and the settings icon hides.
        assertTrue(back.isShown() && !settingsIcon.isShown());

        // Cleared just before the switch is clicked, so the "[]" checks at the end count only hits
        // sent after analytics went off.
        GoogleAnalytics.sentHits.clear();
        activity.findViewById(R.id.switch_settings_analytics).performClick();
        // The row is read straight after the click without running the looper, so the test
        // requires the write to happen within the click.
        MainTableItem row = (MainTableItem) new DatabaseHelper(AppHost.app()).loadAllObjects(CacheKind.MAINTABLE, 1).get(0);
        assertFalse(row.isReportAnalyticsData());
        // Off at once: back on settings and back on the list send nothing.
        back.performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screen(activity) instanceof ProcessListFragment && settingsIcon.isShown(), 10000));
        // Back pressed on the list finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("[]", GoogleAnalytics.sentHits.toString());

        // The next start reads it: nothing is sent.
        MainActivity next = AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppHost.screen(next) instanceof ContactsListScreen, 20000));
        // Back from the contacts screen must lead to the process list.
        next.onBackPressed();
        assertTrue(AppHost.runUntil(() -> AppHost.screen(next) instanceof ProcessListFragment, 10000));
        assertEquals("[]", GoogleAnalytics.sentHits.toString());
    }
}
