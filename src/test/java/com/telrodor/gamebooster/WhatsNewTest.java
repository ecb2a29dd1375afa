/*
 * Checks what's new over two starts. The first start must show the whats_new_msg text with a Next
 * button on the splash, and store the message's hashCode as the main-table row's last app version.
 * Next then hides the splash. On the second start the splash must go away with nothing holding it.
 */
package com.telrodor.gamebooster;

import android.view.View;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WhatsNewTest {
    @After
    public void close() {
        AppHost.close();
    }

    @Test
    public void whatsNewShowsOnTheFirstStartOnlyAndNextFadesTheSplash() throws Exception {
        String message = AppHost.app().getString(R.string.whats_new_msg);
        MainActivity first = AppHost.launch();
        View splash = first.findViewById(R.id.relLayout_splash_helper);
        assertTrue(AppHost.runUntil(() -> AppHost.findText(splash, message) != null
                && AppHost.findText(splash, "Next") != null, 20000));
        MainTableItem row = (MainTableItem) new DatabaseHelper(AppHost.app()).loadAllObjects(CacheKind.MAINTABLE, 1).get(0);
        // The value kept is the message text's String.hashCode in decimal, not an app version
        // number.
        assertEquals(Integer.toString(message.hashCode()), row.getLastAppVersion());

        AppHost.findText(splash, "Next").performClick();
        assertTrue(AppHost.runUntil(() -> splash.getVisibility() == View.GONE, 10000));

        // Shown again, it would hold the splash up.
        View next = AppHost.launch().findViewById(R.id.relLayout_splash_helper);
        assertTrue(AppHost.runUntil(() -> next.getVisibility() == View.GONE, 20000));
    }
}
