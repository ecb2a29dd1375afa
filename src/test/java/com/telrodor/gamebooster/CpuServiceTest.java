/*
 * Robolectric test that follows the CPU sampling service from the app's launch to the list screen.
 * It fakes one running app with two processes and an unplugged battery at level 40, then runs the
 * service the launch asked for. It checks that repeated samples update a single stored row, whose
 * load and battery share the list then shows.
 */
package com.telrodor.gamebooster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.telrodor.gamebooster.CPU.CPUUsageService;
import com.telrodor.gamebooster.CPU.CpuServiceData;
import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CpuServiceTest {
    @After
    public void close() {
        AppHost.close();
    }

    @Test
    public void serviceStoresOneRowPerAppAndTheListShowsIt() throws Exception {
        // One app with two processes: this test's JVM and init, both with a CPU time in /proc.
        AppHost.runningApps(new String[]{"com.example.game", "Game"});
        // Both processes list the game's package. Using the JVM's own pid gives a /proc CPU time
        // that really grows while the test runs.
        int jvm = (int) ProcessHandle.current().pid();
        shadowOf((ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", jvm, new String[]{"com.example.game"}),
                new ActivityManager.RunningAppProcessInfo("com.example.game:sync", 1, new String[]{"com.example.game"})));
        // A sticky broadcast, unplugged at level 40, which the stored charging level is later
        // compared with.
        AppHost.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0).putExtra(BatteryManager.EXTRA_LEVEL, 40));

        AppHost.launch();
        Intent started = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(CPUUsageService.class.getName(), started.getComponent().getClassName());
        // The launch only records the start request, so the test builds the service from that
        // intent and runs its onCreate and onStartCommand itself.
        ServiceController<CPUUsageService> service = Robolectric.buildService(CPUUsageService.class, started).create().startCommand(0, 1);
        DatabaseHelper db = new DatabaseHelper(AppHost.app());
        assertTrue(AppHost.runUntil(() -> db.getCpuDataByAppName("com.example.game", 1) != null, 10000));
        long first = db.getCpuDataByAppName("com.example.game", 1).getCpuStats().getCpuTime();

        // The app works a little; a minute on, the next sample updates the same row.
        Duration cpu = ProcessHandle.current().info().totalCpuDuration().get();
        // Busy-waits until this JVM has used at least 30 ms more CPU, so the next sample must read
        // a larger CPU time than the first.
        while (ProcessHandle.current().info().totalCpuDuration().get().minus(cpu).toMillis() < 30) {
            Thread.onSpinWait();
        }
        // Advancing the main looper clock by 60 s runs the service's next scheduled sample.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(AppHost.runUntil(() -> db.getCpuDataByAppName("com.example.game", 1).getCpuStats().getCpuTime() > first, 10000));
        service.destroy();
        // Both samples are for the same app, so exactly one row must remain.
        List rows = db.loadAllObjects(CacheKind.CPUDATA, 1);
        assertEquals(1, rows.size());
        CpuServiceData row = (CpuServiceData) rows.get(0);
        assertEquals(40f, row.getChargingBatteryLevel(), 0.01f);
        assertTrue(row.getChargingTimestamp() > 0);
        assertTrue(row.getCpuStats().getActiveCpuTime() > 0);

        // The list shows the stored load, and the app's whole share of the time on battery.
        String load = String.format("%.1f %%", row.getCpuStats().getActiveCpuTime());
        // The expected load text uses the list's %.1f format in the default locale; for example,
        // 12.345 reads 12.3 %.
        MainActivity next = AppHost.launchToList();
        assertTrue(AppHost.runUntil(() -> AppHost.texts(next.getWindow().getDecorView()).containsAll(
                Arrays.asList("Game", load, "100.0 %")), 10000));
    }
}
