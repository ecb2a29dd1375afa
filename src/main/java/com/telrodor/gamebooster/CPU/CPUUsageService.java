package com.telrodor.gamebooster.CPU;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;

import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.database.DatabaseHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Samples the CPU time of every running app once a minute on its own thread and keeps one
 * cpu_service_data row per package name: the CPU load of the last interval, the load of all
 * sampled apps, and while on battery the CPU time since the last unplug.
 */
public class CPUUsageService extends Service {
    private static final int INTERVAL = 60000;

    private HandlerThread thread = null;
    private Handler handler = null;
    private DatabaseHelper database = null;
    private long lastSample = 0;
    private long unplugged = 0;
    private float unpluggedLevel = 0;

    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            sample();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, CPUUsageService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        database = new DatabaseHelper(this);
        thread = new HandlerThread("CPUUsageService");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(sampler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(sampler);
        thread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Takes one sample: CPU time per package, then the rows updated (or inserted for a package
     * seen the first time).
     */
    void sample() {
        long now = System.currentTimeMillis();
        int cores = Runtime.getRuntime().availableProcessors();
        LinkedHashMap<String, Long> times = new LinkedHashMap<String, Long>();
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();

        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                long time = getCpuTime(process.pid);
                if (time < 0)
                    continue;

                for (String name : process.pkgList != null ? process.pkgList : new String[]{process.processName.split(":")[0]})
                    times.put(name, times.containsKey(name) ? times.get(name) + time : time);
            }
        }

        // Unplugged marks the start of the current time on battery; 0 while charging.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
            unplugged = 0;
        } else if (unplugged == 0) {
            unplugged = now;
            unpluggedLevel = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100f / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        }

        ArrayList<CpuServiceData> rows = new ArrayList<CpuServiceData>();
        ArrayList<Long> deltas = new ArrayList<Long>();
        long total = 0;

        for (Map.Entry<String, Long> entry : times.entrySet()) {
            CpuServiceData data = database.getCpuDataByAppName(entry.getKey(), 3);
            long delta = 0;

            if (data == null) {
                data = new CpuServiceData();
                data.setAppName(entry.getKey());
                data.setCpuStats(new CpuStats());
            } else {
                CpuStats stats = data.getCpuStats();
                delta = entry.getValue() - stats.getCpuTime();
                // A restarted app counts from 0 again; the time of the ended run is carried.
                if (delta < 0) {
                    stats.setCpuAdaptTime(stats.getCpuAdaptTime() + stats.getCpuTime());
                    delta = entry.getValue();
                }
                long period = now - stats.getTimestamp();
                stats.setActiveCpuTime(period > 0 ? delta * 100f / (period * cores) : 0);
            }
            CpuStats stats = data.getCpuStats();
            stats.setLastCpuTime(stats.getCpuTime());
            stats.setLastTimestamp(stats.getTimestamp());
            stats.setCpuTime(entry.getValue());
            stats.setTimestamp(now);

            rows.add(data);
            deltas.add(delta);
            total += delta;
        }

        float systemLoad = lastSample > 0 ? total * 100f / ((now - lastSample) * cores) : 0;
        ArrayList<CpuServiceData> updates = new ArrayList<CpuServiceData>();
        for (int i = 0; i < rows.size(); i++) {
            CpuServiceData data = rows.get(i);
            CpuStats stats = data.getCpuStats();
            stats.setSystemCpuTime(stats.getSystemCpuTime() + total);
            stats.setLastMinuteActiveSystemCpuTime(systemLoad);

            if (unplugged != 0) {
                if (data.getChargingTimestamp() != unplugged) {
                    data.setChargingTimestamp(unplugged);
                    data.setChargingBatteryLevel(unpluggedLevel);
                    stats.setChargingCpuTime(0);
                    stats.setChargingTotalCpuTime(0);
                }
                stats.setChargingCpuTime(stats.getChargingCpuTime() + deltas.get(i));
                stats.setChargingTotalCpuTime(stats.getChargingTotalCpuTime() + total);
            }

            if (data.getId() == 0)
                database.insertObject(data, CacheKind.CPUDATA, 3);
            else
                updates.add(data);
        }
        database.updateObjects(updates, CacheKind.CPUDATA, 3);
        lastSample = now;
    }

    /**
     * The process's CPU time (user and system) in ms from /proc/<pid>/stat, this process's own
     * through Process.getElapsedCpuTime; -1 when it cannot be read.
     */
    private static long getCpuTime(int pid) {
        if (pid == Process.myPid())
            return Process.getElapsedCpuTime();

        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"));
            String line = reader.readLine();
            reader.close();

            // Fields after the command name: utime and stime are the 12th and 13th, in clock
            // ticks of 10 ms.
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            return (Long.parseLong(fields[11]) + Long.parseLong(fields[12])) * 10;
        } catch (Exception e) {
            return -1;
        }
    }
}
