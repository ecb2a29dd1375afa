/*
 * Follows the back control and the back key through MainActivity's screens. After launch the
 * contacts scan opens ContactsListScreen with the back view shown, and clicking that view returns
 * to ProcessListFragment and hides it. From the list, the settings icon opens SettingsFragment and
 * back returns to the list with the activity still running, while a second back on the list
 * finishes it.
 */
package com.telrodor.gamebooster;

import android.view.View;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.GUI.SettingsFragment;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ContactsListScreen;
import com.telrodor.gamebooster.Tiles.AndroidSystemBooster.ProcessListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BackTest {
    @After
    public void close() {
        // Destroys the activities AppHost started, so their scan threads do not outlive the test.
        AppHost.close();
    }

    @Test
    public void backClosesTheOpenScreenAndOnTheListTheApp() throws Exception {
        MainActivity activity = AppHost.launch();
        View back = activity.findViewById(R.id.relLayout_moveback);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(activity) instanceof ContactsListScreen && back.isShown(), 20000));
        back.performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screen(activity) instanceof ProcessListFragment && !back.isShown(), 10000));

        activity.findViewById(R.id.imageView_settings_icon).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screen(activity) instanceof SettingsFragment, 10000));
        activity.onBackPressed();
        assertTrue(AppHost.runUntil(() -> AppHost.screen(activity) instanceof ProcessListFragment, 10000));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
