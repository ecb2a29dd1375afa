/*
 * Robolectric tests that start MainActivity through AppHost and count the hits collected in
 * GoogleAnalytics.sentHits by their event action. One test checks that an allowed start sends
 * Start_App and the newsfeed Show hit once each, and that the device-check hits appear only once
 * an su file and the Clean Master package exist. The other turns reporting off in the main table
 * row and checks that nothing is sent and neither device check runs. AppHost.close() runs after
 * each test.
 */
package com.telrodor.gamebooster;

import android.content.pm.PackageInfo;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ContactsListScreen;
import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.database.DatabaseHelper;
import com.telrodor.gamebooster.database.UsageMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @After
    public void close() {
        AppHost.close();
    }

    /**
     * Matches hits whose "&ea" entry equals action; equals is called on action, so a hit without
     * that key simply does not count.
     */
    private static long count(String action) {
        return GoogleAnalytics.sentHits.stream().filter(hit -> action.equals(hit.get("&ea"))).count();
    }

    /** Makes the device rooted: an su binary on the first of the paths UsageMonitor looks at. */
    private static String root(String path) throws Exception {
        // Writes into the private static array through reflection, so every later request sees the
        // new path; the old first entry is returned so the finally block can put it back.
        Field field = UsageMonitor.class.getDeclaredField("SU_PATHS");
        field.setAccessible(true);
        String[] paths = (String[]) field.get(null);
        String old = paths[0];
        paths[0] = path;
        return old;
    }

    /** A NOTIFIED newsfeed row, whose panel the next start shows with its Show hit; the flag as the process left it. */
    private static void newsfeedAndOptOut(boolean optOut) {
        new DatabaseHelper(AppHost.app()).insertObject(NewsfeedTest.item(7, "Cup", "Join", "https://example.com/cup",
                NewsfeedActionState.NOTIFIED), CacheKind.NEWSFEED, 1);
        com.google.android.gms.analytics.g.a(AppHost.app()).b(optOut);
        // Cleared after setup, so only hits from the started activity are counted.
        GoogleAnalytics.sentHits.clear();
    }

    @Test
    public void allowedStartIsTrackedOnceWithTheDeviceChecks() throws Exception {
        newsfeedAndOptOut(true);
        ActivityController<MainActivity> controller = AppHost.start();
        MainActivity plain = controller.get();
        // No su binary and no Clean Master on this host: both answered, neither tracked.
        assertTrue(AppHost.runUntil(() -> count("Start_App") == 1 && plain.isRootChecked && plain.isCleanMasterChecked, 20000));
        assertEquals(1, count("Show_Newsfeed_Campaign_7"));
        assertEquals(0, count("Is_Rooted") + count("Is_CleanMaster_Installed"));
        // A resume reads the main table again; Start_App stays once per start (counted below).
        controller.pause().resume().postResume();

        PackageInfo cleanMaster = new PackageInfo();
        cleanMaster.packageName = "com.cleanmaster.mguard";
        shadowOf(AppHost.app().getPackageManager()).installPackage(cleanMaster);
        File su = new File(java.nio.file.Files.createTempDirectory("bin").toFile(), "su");
        assertTrue(su.createNewFile());
        // Only the first su path is replaced; with the Clean Master package also installed, both
        // checks now answer true and are tracked.
        String old = root(su.getPath());
        try {
            AppHost.launch();
            assertTrue(AppHost.runUntil(() -> count("Is_Rooted") == 1 && count("Is_CleanMaster_Installed") == 1, 20000));
            // The relaunch adds one Start_App, while the resume above added none.
            assertEquals(2, count("Start_App"));
        } finally {
            root(old);
            su.delete();
            su.getParentFile().delete();
        }
    }

    @Test
    public void notAllowedSendsNothing() throws Exception {
        DatabaseHelper db = new DatabaseHelper(AppHost.app());
        MainTableItem row = (MainTableItem) db.loadAllObjects(CacheKind.MAINTABLE, 1).get(0);
        // Reporting is turned off in the stored row before launch, so the activity finds it off
        // from its start.
        row.setReportAnalyticsData(false);
        db.updateObject(row, CacheKind.MAINTABLE, 1);
        newsfeedAndOptOut(false);

        MainActivity activity = AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppHost.screen(activity) instanceof ContactsListScreen, 20000));
        activity.onBackPressed();
        activity.onBackPressed();
        // Backing out twice must finish the activity, so the asserts below cover a whole run.
        assertTrue(activity.isFinishing());
        assertFalse(activity.isRootChecked || activity.isCleanMasterChecked);
        // Compared as a string, so a failure prints every hit that was sent.
        assertEquals("[]", GoogleAnalytics.sentHits.toString());
    }
}
