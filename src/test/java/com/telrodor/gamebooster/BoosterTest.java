/*
 * Drives the process list and its boost through MainActivity, with the tests' HostActivityManager
 * shadow answering for process RAM, memory totals and kills. phone() builds the phone before each
 * test: three installed apps, a second Chat process, the app's own process, each pid's PSS, the
 * memory load and one CPUDATA row per app. openList then starts the activity, backs out of the
 * screen the start pushes and hands over the list's ListView. The tests read rows and texts, tap
 * rows and the action button, and follow the boost through the shadow's kill record, text
 * watchers, notifications and the MAINTABLE row, while close() tears the activity down.
 */
package com.telrodor.gamebooster;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.CPU.CpuServiceData;
import com.telrodor.gamebooster.CPU.CpuStats;
import com.telrodor.gamebooster.GUI.OverheadActionView;
import com.telrodor.gamebooster.GUI.ViewType;
import com.telrodor.gamebooster.Tiles.RatingLevel;
import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The booster's jobs from MainActivity on a phone where Chat (two processes, 150 MB), Music
 * (300 MB), Maps (80 MB) and the app itself (500 MB) run, 2 of 4 GB in use, and CPUUsageService
 * has left CPU and battery rows for the three apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostActivityManager.class, qualifiers = "w360dp-h1000dp")
public class BoosterTest {
    /**
     * Controller of the activity openList built; close() ends it, and the pause test drives it
     * directly.
     */
    private ActivityController<MainActivity> started;
    /**
     * Kept as a field so the waiting lambdas can read it after openList assigns it.
     */
    private MainActivity activity;
    /**
     * The process list fragment, found by its SYSTEMBOOSTERLIST tag; helpers reach its current
     * view through screen().
     */
    private Fragment list;

    @Before
    public void phone() {
        // HostActivityManager's fields are static and outlive a test, so each test starts from its
        // reset state.
        HostActivityManager.reset();
        AppHost.runningApps(new String[]{"com.example.chat", "Chat"}, new String[]{"com.example.music", "Music"},
                new String[]{"com.example.maps", "Maps"});
        // runningApps registered Chat, Music and Maps as pids 1000 to 1002; a second Chat process
        // (pid 1100) and the app's own process (pid 1200) are added, which the scan test expects
        // folded into Chat and left out.
        ActivityManager manager = AppHost.app().getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(manager.getRunningAppProcesses());
        processes.add(new ActivityManager.RunningAppProcessInfo("com.example.chat:push", 1100, new String[]{"com.example.chat"}));
        processes.add(new ActivityManager.RunningAppProcessInfo("com.telrodor.boost", 1200, new String[]{"com.telrodor.boost"}));
        shadowOf(manager).setProcesses(processes);
        // PSS per pid in MB, stored in KB: Chat is 100 + 50 = 150 MB over pids 1000 and 1100,
        // Music 300, Maps 80, the app 500.
        int[][] pss = {{1000, 100}, {1100, 50}, {1001, 300}, {1002, 80}, {1200, 500}};
        for (int[] process : pss) {
            HostActivityManager.PSS_KB.put(process[0], process[1] * 1024);
        }
        // Half of 4096 MB in use, the load at which the list is expected to rate NORMAL.
        HostActivityManager.memory(4096, 2048);
        DatabaseHelper database = new DatabaseHelper(AppHost.app());
        database.ensureTableExists(CacheKind.CPUDATA, 3);
        // Each row is package, active CPU time, charging CPU time; with a charging total of 200
        // the battery column reads 60/200 = 30 % for Chat, 10/200 = 5 % for Music and 30/200 = 15
        // % for Maps.
        Object[][] rows = {{"com.example.chat", 2.5f, 60L}, {"com.example.music", 1f, 10L}, {"com.example.maps", 12f, 30L}};
        for (Object[] row : rows) {
            CpuServiceData data = new CpuServiceData();
            data.setAppName((String) row[0]);
            data.setCpuStats(new CpuStats());
            data.getCpuStats().setActiveCpuTime((Float) row[1]);
            data.getCpuStats().setChargingCpuTime((Long) row[2]);
            data.getCpuStats().setChargingTotalCpuTime(200);
            database.insertObject(data, CacheKind.CPUDATA, 3);
        }
    }

    /** Closes the app, which ends its scan thread. */
    @After
    public void close() {
        // Null when a test never reached openList; pause and stop come first so the activity
        // leaves through the usual lifecycle before destroy.
        if (started != null) {
            started.pause().stop().destroy();
        }
    }

    /**
     * Starts the app from intent and goes back from the screen it pushes at the start to the process
     * list, with refreshing while the list's manager re-reads the apps' RAM.
     */
    private ListView openList(Intent intent, boolean refreshing) throws InterruptedException {
        // Grants the permissions here because this path builds the activity itself rather than
        // through AppHost.start.
        shadowOf(AppHost.app()).grantPermissions(AppHost.PERMISSIONS);
        started = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = started.get();
        // Waits up to 8 s for the start to push a screen on the back stack; the result is not
        // checked, so a start that pushes nothing simply goes on after the wait.
        AppHost.runUntil(() -> activity.getFragmentManager().getBackStackEntryCount() > 0, 8000);
        // With refreshing, RAM reads are held and the test waits until one is in progress, so the
        // back below lands while the list's manager is mid-read; without it the assert passes at
        // once.
        HostActivityManager.holdReads = refreshing;
        assertTrue(!refreshing || AppHost.runUntil(() -> HostActivityManager.reading, 3000));
        activity.onBackPressed();
        list = activity.getFragmentManager().findFragmentByTag(ViewType.SYSTEMBOOSTERLIST.toString());
        // Waits until the list's view is built and shown again after the back.
        assertTrue(AppHost.runUntil(() -> list.getView() != null && list.getView().isShown(), 3000));
        // holdReads is cleared before HOLD is released, so the held read finishes and later reads
        // do not stop again.
        if (refreshing) {
            HostActivityManager.holdReads = false;
            HostActivityManager.HOLD.release();
        }
        // The ListView of the view current now; a later return to the list gives a new one.
        return (ListView) screen().findViewById(R.id.listView_content);
    }

    /** The process list after a start from the launcher, once it shows rows. */
    private ListView openList() throws InterruptedException {
        // The launcher start with a held refresh, the path the row tests share.
        ListView rows = openList(launcher(), true);
        // Rows may come in after the list shows, so the list is returned only once it has
        // children.
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() > 0, 3000));
        return rows;
    }

    private static Intent launcher() {
        return AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
    }

    /** The process list's view (made anew when the list comes back from another screen). */
    private View screen() {
        // Read anew on each call because the fragment's view is replaced when the list returns, so
        // no helper keeps a stale view.
        return list.getView();
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    private int color(int id) {
        // Resolves the resource to the int that getCurrentTextColor and ColorDrawable report.
        return activity.getResources().getColor(id);
    }

    private void tap(ListView rows, int position) {
        // Clicks a row as the ListView would, passing its position as both position and id;
        // getChildAt counts only laid-out rows, which the tall w360dp-h1000dp screen keeps at
        // three.
        rows.performItemClick(rows.getChildAt(position), position, position);
    }

    private void boost() {
        // Taps the list's action button, whose texts tell whether it closes apps or starts the
        // game.
        screen().findViewById(R.id.buttonview_action_button).performClick();
    }

    private List<Notification> notifications() {
        // All notifications posted so far, read from Robolectric's NotificationManager shadow.
        return shadowOf(AppHost.app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void scanListsRunningAppsByRam() throws Exception {
        ListView rows = openList();
        // Three rows: the app's own process is not listed and Chat's two processes make one row.
        assertEquals(3, rows.getChildCount());
        // Rows sorted by RAM, largest first, Music 300, Chat 150, Maps 80; the CPU column shows
        // each app's active time and the battery column its share of the charging total.
        String[][] expected = {{"Music", "300.0 MB", "1.0 %", "5.0 %"}, {"Chat", "150.0 MB", "2.5 %", "30.0 %"},
                {"Maps", "80.0 MB", "12.0 %", "15.0 %"}};
        int[] values = {R.id.textView_listitem_contentdescription1, R.id.textView_listitem_contentdescription2,
                R.id.textView_listitem_contentdescription3};
        // Row holding the highest value per column: Music for RAM, Maps (12 %) for CPU, Chat (30
        // %) for battery; only that cell is drawn in FONTWARNING.
        int[] highest = {0, 2, 1};
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.textView_listitem_name)).getText().toString());
            for (int column = 0; column < 3; column++) {
                TextView value = (TextView) row.findViewById(values[column]);
                assertEquals(expected[i][column + 1], value.getText().toString());
                assertEquals(color(i == highest[column] ? R.color.FONTWARNING : R.color.FONTDARK), value.getCurrentTextColor());
            }
        }
        // At 2048 of 4096 MB the tile rates NORMAL, with the yellow icon background.
        assertEquals(RatingLevel.NORMAL, activity.statusProvider.getTileStatus(ViewType.SYSTEMBOOSTERLIST));
        assertEquals("Some apps are slowing you down", text(R.id.textView_small_name));
        BitmapDrawable icon = (BitmapDrawable) ((android.widget.ImageView) activity.findViewById(R.id.imageView_icon)).getDrawable();
        assertEquals(R.drawable.app_bg_yellow, shadowOf(icon.getBitmap()).getCreatedFromResId());
        // The load rises to 90 %: the list shown again after the settings screen rates it BAD.
        HostActivityManager.memory(4096, 3700);
        activity.findViewById(R.id.imageView_settings_icon).performClick();
        AppHost.run(500);
        activity.onBackPressed();
        // screen() is null while the list is away, hence the check before reading its text.
        assertTrue(AppHost.runUntil(() -> screen() != null && text(R.id.textView_small_name).equals("Many apps are slowing you down"), 3000));
        assertEquals(RatingLevel.BAD, activity.statusProvider.getTileStatus(ViewType.SYSTEMBOOSTERLIST));
        icon = (BitmapDrawable) ((android.widget.ImageView) activity.findViewById(R.id.imageView_icon)).getDrawable();
        assertEquals(R.drawable.app_bg_red, shadowOf(icon.getBitmap()).getCreatedFromResId());
    }

    @Test
    public void emptyPhoneOffersTheGame() throws Exception {
        ActivityManager manager = AppHost.app().getSystemService(ActivityManager.class);
        // Only the app's own process runs, so there is nothing to list.
        shadowOf(manager).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.telrodor.boost", 1200,
                new String[]{"com.telrodor.boost"})));
        ListView rows = openList(launcher(), false);
        assertTrue(AppHost.runUntil(() -> screen().findViewById(R.id.textView_list_empty).isShown(), 3000));
        assertEquals(0, rows.getCount());
        // With nothing to close, the action button shows the game launch texts.
        assertEquals(Arrays.asList("Start game", "Play on a boosted device"), AppHost.texts(screen().findViewById(R.id.buttonview_action_button)));
    }

    @Test
    public void tapsLeaveAppsOutAndTakeThemBack() throws Exception {
        ListView rows = openList();
        View button = screen().findViewById(R.id.buttonview_action_button);
        // All three listed apps are counted at first.
        assertEquals(Arrays.asList("Boost now", "Close all 3 apps"), AppHost.texts(button));
        // A tap leaves Music out, marks its row ITEMSELECTED and drops the count to 2.
        tap(rows, 0);
        assertEquals(Arrays.asList("Boost now", "Close 2 apps"), AppHost.texts(button));
        assertEquals(color(R.color.ITEMSELECTED), ((ColorDrawable) rows.getChildAt(0).getBackground()).getColor());
        tap(rows, 1);
        assertEquals(Arrays.asList("Boost now", "Close 1 app"), AppHost.texts(button));
        // A second tap takes the row back, restoring the transparent background and the count.
        tap(rows, 0);
        assertEquals(Arrays.asList("Boost now", "Close 2 apps"), AppHost.texts(button));
        assertEquals(color(R.color.TRANSPARENT), ((ColorDrawable) rows.getChildAt(0).getBackground()).getColor());
        // With all three rows left out nothing is counted, so the button switches to the game
        // texts.
        tap(rows, 0);
        tap(rows, 2);
        assertEquals(Arrays.asList("Start game", "Play on a boosted device"), AppHost.texts(button));
    }

    @Test
    public void boostClosesTheCountedAppsAndShowsTheResult() throws Exception {
        ListView rows = openList();
        // Leaves Music out, so Maps and Chat are boosted: 80 + 150 = 230 MB.
        tap(rows, 0);
        // The boost is held after the first of two apps until the progress shows its report, 50 %.
        HostActivityManager.holding = true;
        // An array so the anonymous watcher can set it.
        boolean[] progressed = {false};
        ((TextView) screen().findViewById(R.id.textView_progress_percentage)).addTextChangedListener(new AfterText() {
            @Override
            public void afterTextChanged(Editable text) {
                // 50 with one kill recorded is the report after the first of two apps; releasing
                // HOLD then lets the second kill go through.
                if (text.toString().equals("50") && HostActivityManager.KILLED.size() == 1) {
                    progressed[0] = true;
                    HostActivityManager.HOLD.release();
                }
            }
        });
        // The looper runs through the animations at once, so the result texts are recorded as set.
        List<String> results = new ArrayList<>();
        ((TextView) screen().findViewById(R.id.textView_big_result)).addTextChangedListener(new AfterText() {
            @Override
            public void afterTextChanged(Editable text) {
                results.add(text.toString());
            }
        });
        boost();
        // Waits for both result texts, the freed summary and then the estimate.
        assertTrue(AppHost.runUntil(() -> results.size() >= 2, 20000));
        // The kills in the order the shadow recorded them, Maps before Chat; Music, tapped out, is
        // not closed.
        assertEquals(Arrays.asList("com.example.maps", "com.example.chat"), HostActivityManager.KILLED);
        assertTrue(progressed[0]);
        // The result, then the estimate finish made.
        String estimate = activity.systemBoosterTile.getResultText();
        // The estimate depends on the measured load, so only its two possible forms are matched.
        assertTrue(estimate, estimate.matches("\\d+% less load, about .+ more play time|Your device is ready to play"));
        assertEquals(Arrays.asList("2 apps closed, 230.0 MB freed", estimate), results);
        // The boost posts a notification whose content intent carries the summary as
        // notificationText.
        Notification notification = notifications().get(0);
        assertEquals("Device boosted", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("2 apps closed, 230.0 MB freed",
                shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("notificationText"));
    }

    @Test
    public void pauseStopsTheBoostAnimationSoTheSummaryCanShowAgain() throws Exception {
        openList();
        boost();
        OverheadActionView overhead = (OverheadActionView) screen().findViewById(R.id.overHeadAction_state);
        // Pausing mid-boost and resuming must leave the overhead view able to show state 1, the
        // small summary layout with the progress layout gone.
        started.pause();
        started.resume();
        overhead.showState(1);
        assertEquals(View.VISIBLE, screen().findViewById(R.id.relLayout_overhead_action_small).getVisibility());
        assertEquals(View.GONE, screen().findViewById(R.id.relLayout_overhead_action_progress).getVisibility());
    }

    @Test
    public void ratingPopupShowsOnceAfterTheResultAndCloses() throws Exception {
        openList();
        boost();
        // The popup's close icon exists only while the popup is up, so its presence marks the
        // popup.
        assertTrue(AppHost.runUntil(() -> activity.findViewById(R.id.imageView_popup_headerright) != null, 20000));
        View popup = activity.findViewById(R.id.relLayout_popup_container);
        assertTrue(AppHost.texts(popup).contains("Enjoying Game Booster?"));
        assertTrue(screen().findViewById(R.id.relLayout_overhead_action_small).isShown());
        // The MAINTABLE row counts one boost and records that the popup was shown.
        MainTableItem row = (MainTableItem) new DatabaseHelper(AppHost.app()).loadAllObjects(CacheKind.MAINTABLE, 5).get(0);
        assertEquals(1, row.getBoostCount());
        assertTrue(row.isRatingShown());
        activity.findViewById(R.id.imageView_popup_headerright).performClick();
        // Closing removes the icon from the hierarchy rather than only hiding it.
        assertNull(activity.findViewById(R.id.imageView_popup_headerright));
        assertFalse(popup.isShown());
    }

    @Test
    public void startButtonAndLogoLaunchTheGameOrItsStorePage() throws Exception {
        openList();
        boost();
        View button = screen().findViewById(R.id.buttonview_action_button);
        assertTrue(AppHost.runUntil(() -> AppHost.texts(button).equals(Arrays.asList("Start game", "Play on a boosted device")), 20000));
        // With no launcher activity for the game's package, the tap starts a view intent for its
        // store page.
        refusingExit(button);
        Intent store = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.nianticlabs.pokemongo", store.getDataString());
        // Registers a launcher activity for the game's package, so the logo tap now starts it
        // directly.
        ShadowPackageManager packages = shadowOf(AppHost.app().getPackageManager());
        ComponentName main = new ComponentName("com.nianticlabs.pokemongo", "com.nianticlabs.pokemongo.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addActivityIfNotPresent(main);
        packages.addIntentFilterForActivity(main, launcher);
        refusingExit(activity.findViewById(R.id.imageView_icon));
        assertEquals(main, shadowOf(AppHost.app()).getNextStartedActivity().getComponent());
    }

    /** Taps the view; the launch ends in System.exit(0), which is refused here. */
    static void refusingExit(View view) {
        // Kept so the previous manager is put back in finally.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Carries the status so the caller can check that the launch asked for exit 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            view.performClick();
            // Reached only when the click returns without calling exit.
            fail("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
    }

    @Test
    public void notificationStartShowsTheResultWithoutAScan() throws Exception {
        // Posts the notification a boost leaves and starts from its saved content intent.
        MainActivity.showNotification("Game Booster", "Device boosted", "2 apps closed, 230.0 MB freed");
        ListView rows = openList(shadowOf(notifications().get(0).contentIntent).getSavedIntent(), false);
        assertTrue(AppHost.runUntil(() -> text(R.id.textView_big_name).equals("2 apps closed, 230.0 MB freed"), 3000));
        // Started from the notification, the list shows the passed summary, rates GOOD and runs no
        // scan: no rows, no short objects, a zero total.
        assertEquals(RatingLevel.GOOD, activity.statusProvider.getTileStatus(ViewType.SYSTEMBOOSTERLIST));
        assertEquals(0, rows.getCount());
        assertFalse(activity.systemBoosterTile.isShortObjectsSet());
        assertEquals(0, activity.systemBoosterTile.getTotalCount());
    }

    /** Hears a view's texts as they are set. */
    private abstract static class AfterText implements TextWatcher {
        /**
         * Empty before and during callbacks, so watchers override afterTextChanged only.
         */
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }
    }
}
