/*
 * Exercises ProcessBoostTile and its helpers against a host that reports five running apps. start
 * feeds the tile its own events through a dispatcher that also records each ProgressUpdate
 * percent, so the kill loop's reported steps can be checked. estimate swaps the tile's _process
 * for a ProcessManager with fixed readings to pin down finish's result text. HostActivityManager,
 * installed as a shadow through @Config, collects the killed packages in KILLED.
 * ProgressCalculator, SizeFormatter and DurationFormatter are checked on fixed inputs.
 */
package com.telrodor.gamebooster.Tiles;

import android.app.Activity;

import com.telrodor.gamebooster.AppHost;
import com.telrodor.gamebooster.HostActivityManager;
import com.telrodor.gamebooster.Tiles.AndroidSystemBooster.ParcelableProcessObject;
import com.telrodor.gamebooster.Tiles.AndroidSystemBooster.ProcessManager;
import com.telrodor.gamebooster.database.DurationFormatter;
import com.telrodor.gamebooster.database.ProgressCalculator;
import com.telrodor.gamebooster.database.SizeFormatter;
import com.telrodor.gamebooster.events.EventDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.telrodor.gamebooster.Tiles.ProcessTileType.PROCESSLIST;
import static org.junit.Assert.*;

/** The rules the booster's jobs rest on: the tile's guards, the kill loop, the estimate, the formatters. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostActivityManager.class)
public class BoosterRulesTest {
    /**
     * Built but never created; the activity only serves as the Context for the tile and
     * ProcessManager.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final ProcessBoostTile tile = new ProcessBoostTile();
    /**
     * Percents from ProgressUpdate events in arrival order; the kill-loop test expects exactly 20,
     * 40, 60.
     */
    private final List<Integer> progress = new ArrayList<>();

    @Before
    public void host() {
        // The shadow's state is read through the class, as with HostActivityManager.KILLED, so it
        // is reset before every test.
        HostActivityManager.reset();
        // Each pair is a package and its label; after the scan the tile's list must hold all five.
        AppHost.runningApps(new String[]{"a.one", "One"}, new String[]{"a.two", "Two"}, new String[]{"a.three", "Three"},
                new String[]{"a.four", "Four"}, new String[]{"a.five", "Five"});
    }

    /** Starts the tile's scan of the host, its events going to the tile as MainActivity routes them. */
    private void start() {
        tile.start(activity, new EventDispatcher() {
            @Override
            public void onEvent(String name, Object data) {
                if (name.equals("ProgressUpdate")) {
                    progress.add(((ProgressEvent) data).getPercent());
                }
                // Every event, ProgressUpdate included, still reaches the tile after it is
                // recorded.
                tile.onEvent(name, data);
            }
        }, null);
    }

    @Test
    public void tileGuardsFollowItsState() throws Exception {
        start();
        // Until the scan delivers, the list is null and markRemoving refuses.
        assertNull(tile.getProcessList(PROCESSLIST));
        assertFalse(tile.markRemoving(PROCESSLIST));
        assertTrue(AppHost.runUntil(tile::isShortObjectsSet, 3000));
        assertEquals(5, tile.getProcessList(PROCESSLIST).size());
        // startMeasuring is refused while nothing is marked for removal; the finish test shows it
        // accepted once markRemoving has succeeded.
        assertFalse(tile.startMeasuring(PROCESSLIST, true, ""));
        assertTrue(tile.markRemoving(PROCESSLIST));
        // Marking is one-shot: a second markRemoving fails until unmarkRemoving clears it.
        assertFalse(tile.markRemoving(PROCESSLIST));
        assertTrue(tile.unmarkRemoving(PROCESSLIST));
        tile.setDisabledFor(PROCESSLIST, true);
        // A disabled list reads as null even though rows exist.
        assertNull(tile.getProcessList(PROCESSLIST));
        tile.release();
    }

    @Test
    public void killLoopCountsClosedAppsAndReportsProgressBetween6And75Percent() throws Exception {
        start();
        assertTrue(AppHost.runUntil(tile::isShortObjectsSet, 3000));
        ArrayList<ParcelableProcessObject> rows = tile.getProcessList(PROCESSLIST);
        // The app's own package is added as a sixth row; it is selected but refuses to be closed.
        rows.add(new ParcelableProcessObject(activity.getPackageName(), "Booster"));
        for (ParcelableProcessObject row : rows) {
            // Every row but a.three is selected: four host apps plus this app.
            row.setSelected(!row.getDescription().equals("a.three"));
        }
        CleanResult result = new CleanResult(PROCESSLIST, "");
        tile.handleRequest(result);
        // This app refuses to be closed: it leaves the list but is not counted.
        assertEquals(4, result.getCount());
        // Rows are killed from the end of the list back to the start, so a.five goes first.
        assertEquals(Arrays.asList("a.five", "a.four", "a.two", "a.one"), HostActivityManager.KILLED);
        // Only three updates arrive for five selected rows, all inside the 6 to 75 percent band
        // named by the test.
        assertEquals(Arrays.asList(20, 40, 60), progress);
        assertEquals(1, rows.size());
        assertEquals("a.three", rows.get(0).getDescription());
        tile.release();
    }

    /** finish's result text for {peak, average, ratio before, ratio after} loads and before/after memory. */
    private String estimate(boolean missing, float[] loads, long before, long after) {
        // Only the getters finish reads are overridden, so each case sets the load and memory
        // readings exactly.
        tile._process = new ProcessManager(activity) {
            public boolean isMeasurementMissing() { return missing; }
            public float getPeakLoad() { return loads[0]; }
            public float getAverageLoad() { return loads[1]; }
            public float getRatioBefore() { return loads[2]; }
            public float getRatioAfter() { return loads[3]; }
            public long getMemoryBefore() { return before; }
            public long getMemoryAfter() { return after; }
        };
        tile.finish(new CleanResult(PROCESSLIST, ""));
        return tile.getResultText();
    }

    @Test
    public void finishEstimatesPlayTimeOnlyFromFullReadings() {
        String none = "Your device is ready to play";
        // The ratio falling from 40 to 25.5 is reported as 15% less load.
        assertEquals("15% less load, about 48 min 20 s more play time", estimate(false, new float[]{14, 10, 40, 25.5f}, 208000000, 200000000));
        // Any one unusable reading falls back to the ready text: the measurement missing, memory
        // after 0, a peak of 12 instead of 14, or only 1000000 bytes freed instead of 8000000.
        assertEquals(none, estimate(true, new float[]{14, 10, 40, 25.5f}, 208000000, 200000000));
        assertEquals(none, estimate(false, new float[]{14, 10, 40, 25.5f}, 208000000, 0));
        assertEquals(none, estimate(false, new float[]{12, 10, 40, 25.5f}, 208000000, 200000000));
        assertEquals(none, estimate(false, new float[]{14, 10, 40, 25.5f}, 201000000, 200000000));
        // More load after the boost counts as 1 %; estimates over 30 h become 24 to 29 h.
        assertEquals("1% less load, about 33 min 20 s more play time", estimate(false, new float[]{14, 10, 25, 30}, 200000000, 280000000));
        assertTrue(estimate(false, new float[]{14, 10, 40, 25}, 1200000000, 200000000).matches("15% less load, about 2[4-9] h more play time"));
    }

    @Test
    public void finishNamesOneClosedAppAndTheMemoryFreedSinceMeasuring() {
        // 900 MiB, written as a shift by 20; dropping it to 800 MiB later gives the 100.0 MB
        // freed.
        long[] used = {900L << 20};
        tile._process = new ProcessManager(activity) {
            public long getMemoryUsed() { return used[0]; }
        };
        // With null data this event is enough for markRemoving to succeed without a scan.
        tile.onEvent("SetShortProcessObjects", null);
        assertTrue(tile.markRemoving(PROCESSLIST) && tile.startMeasuring(PROCESSLIST, true, ""));
        used[0] = 800L << 20;
        CleanResult result = new CleanResult(PROCESSLIST, "");
        result.setCleanedCount(1);
        tile.finish(result);
        assertEquals("1 app closed, 100.0 MB freed", tile.getStatusText());
    }

    /**
     * Applies one update and returns "start-target/duration" for comparison.
     */
    private static String step(ProgressCalculator steps, boolean first, double percent) {
        steps.update(first, percent);
        return steps.getStartValue() + "-" + steps.getTargetValue() + "/" + steps.getDuration();
    }

    @Test
    public void progressStepsNeverGoBackAndCreepWithTheTimer() {
        ProgressCalculator steps = new ProgressCalculator();
        // Untimed steps take 20 ms per percent: 0 to 20 takes 400, and 20 to 45 takes 500. A lower
        // target of 30 holds at 45 with duration 0, and 150 is capped at 100 over 1100 (55 × 20).
        // A first update restarts from 0.
        assertEquals("0.0-20.0/400", step(steps, true, 20));
        assertEquals("20.0-45.0/500", step(steps, false, 45));
        assertEquals("45.0-45.0/0", step(steps, false, 30));
        assertEquals("45.0-100.0/1100", step(steps, false, 150));
        assertEquals("0.0-10.0/200", step(steps, true, 10));
        steps.setUseTimer(true);
        // With the timer on, a 0 update creeps one percent over 500 ms, while 11 to 94.5 still
        // takes 83.5 × 20 = 1670. The creep stops at 95: from 94.5 it reaches 95 only, then stays
        // at 95 with duration 0.
        assertEquals("10.0-11.0/500", step(steps, false, 0));
        assertEquals("11.0-94.5/1670", step(steps, false, 94.5));
        assertEquals("94.5-95.0/500", step(steps, false, 0));
        assertEquals("95.0-95.0/0", step(steps, false, 0));
    }

    @Test
    public void formattersPickTheLargestUnits() {
        // 209715200 is 200 × 1024², so it shows as 200.0 MB. 1023 stays in bytes. 1536 over base
        // 1000 is 1.536, rounded to 1.54 KB at two decimals. 2^50 is 1024 TB, since TB is the
        // largest unit.
        assertEquals("200.0 MB", new SizeFormatter(209715200, 1, 1024).format());
        assertEquals("1023.0 B", new SizeFormatter(1023, 1, 1024).format());
        assertEquals("1.54 KB", new SizeFormatter(1536, 2, 1000).format());
        assertEquals("1024.0 TB", new SizeFormatter(1L << 50, 1, 1024).format());
        // 15840000 ms is 15840 s, which is 4 h and 1440 s, so 4 h 24 min. In 3601000 ms the zero
        // minutes drop out and the single second beyond the first two units is not shown, leaving
        // 1 h. 999 ms, under a second, gives an empty string.
        assertEquals("4 h 24 min", new DurationFormatter(2).format(15840000f));
        assertEquals("1 h", new DurationFormatter(2).format(3601000f));
        assertEquals("1 min 1 s", new DurationFormatter(2).format(61000f));
        assertEquals("", new DurationFormatter(2).format(999f));
    }
}
