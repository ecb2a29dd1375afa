package com.telrodor.gamebooster.Tiles.AndroidSystemBooster;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.telrodor.gamebooster.CPU.CpuStats;
import com.telrodor.gamebooster.CPU.CpuServiceData;
import com.telrodor.gamebooster.database.DatabaseHelper;
import com.telrodor.gamebooster.events.EventDispatcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists the running apps (one row per package, this app left out) with their RAM, and their CPU
 * and akku share from the rows CPUUsageService writes. After the first list it keeps refreshing
 * the values every refreshInterval ms on its worker thread, and samples the CPU load of the
 * listed apps for the peak and average load. Memory figures are bytes, ratios and loads percent.
 */
public class ProcessManager {
    private final Context context;
    private final ActivityManager activityManager;
    private final DatabaseHelper database;
    private final ArrayList<ParcelableProcessObject> processList = new ArrayList<ParcelableProcessObject>();

    private volatile Thread worker = null;
    private volatile boolean idle = false, busy = false, working = false, paused = false, scanning = false, safeMode = false;
    private volatile int refreshInterval = 5000;

    private long memoryBefore = 0, memoryAfter = 0;
    private float ratioBefore = 0, ratioAfter = 0;
    private float peakLoad = 0, loadSum = 0;
    private int loadCount = 0;

    public ProcessManager(Activity activity) {
        context = activity.getApplicationContext();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        database = new DatabaseHelper(context);
    }

    /**
     * Lists the running apps on a new worker thread and dispatches "SetShortProcessObjects" once
     * the list is ready. Unless released, the worker then refreshes the values in place every
     * refreshInterval ms while neither paused nor idle; with scanning on and safe mode off it also
     * adds and drops rows.
     */
    public void startProcessing(final EventDispatcher dispatcher) {
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                working = true;
                update(true);
                working = false;

                if (worker == Thread.currentThread())
                    dispatcher.dispatch("SetShortProcessObjects", processList);

                while (worker == Thread.currentThread()) {
                    try {
                        Thread.sleep(refreshInterval);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!paused && !idle)
                        update(scanning && !safeMode);
                }
            }
        });
        worker.start();
    }

    /**
     * The same list and row objects on every call, so selections made on the rows stay.
     */
    public ArrayList<ParcelableProcessObject> getProcessList() {
        return processList;
    }

    public int getTotalCount() {
        return processList.size();
    }

    /** System RAM in use now, in bytes. */
    public long getMemoryUsed() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info.totalMem - info.availMem;
    }

    /** System RAM load now, in percent. */
    public int getProgress() {
        return (int) getRatio();
    }

    /** The load level (0 to 100) for the given load in percent. */
    public int getLevel(int load) {
        return Math.max(0, Math.min(100, load));
    }

    /** Sets the refresh interval of the worker in ms. */
    public void setLevel(int value) {
        refreshInterval = value;
    }

    public long getMemoryBefore() {
        return memoryBefore;
    }

    public long getMemoryAfter() {
        return memoryAfter;
    }

    public float getRatioBefore() {
        return ratioBefore;
    }

    public float getRatioAfter() {
        return ratioAfter;
    }

    public float getPeakLoad() {
        return peakLoad;
    }

    public float getAverageLoad() {
        return loadCount > 0 ? loadSum / loadCount : 0;
    }

    /**
     * True while there is no before and after measurement of a kill, so no estimate can be made.
     */
    public boolean isMeasurementMissing() {
        return memoryBefore <= 0 || memoryAfter <= 0;
    }

    /** Re-reads the values of the listed rows in place; rows and selections stay. */
    public void refresh() {
        update(false);
    }

    /** While idle the worker leaves the list alone (sorting or killing runs). */
    public void setIdle(boolean value) {
        idle = value;
    }

    /**
     * True while rows are being added or dropped. A refresh of the values in place does not count,
     * since the fragment skips its sort (and the refill of its emptied adapter) while busy.
     */
    public boolean isBusy() {
        return busy;
    }

    /** True while the first list is being built. */
    public boolean isWorking() {
        return working;
    }

    public void setScanning(boolean value) {
        scanning = value;
    }

    /** Safe mode keeps the listed rows as they are (the list is shown). */
    public void setSafeMode(boolean value) {
        safeMode = value;
    }

    /** Enabling arms a kill: the RAM use before it is taken now. */
    public void setEnabled(boolean value) {
        if (value) {
            memoryBefore = getMemoryUsed();
            ratioBefore = getRatio();
            memoryAfter = 0;
            ratioAfter = 0;
        }
    }

    /**
     * Kills the app's background processes and takes the RAM use after it. False when refused:
     * this app itself, or no permission.
     */
    public boolean applyProcess(ParcelableProcessObject object) {
        if (object.getDescription().equals(context.getPackageName()))
            return false;

        try {
            activityManager.killBackgroundProcesses(object.getDescription());
        } catch (SecurityException e) {
            return false;
        }
        memoryAfter = getMemoryUsed();
        ratioAfter = getRatio();
        return true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Stops the worker and empties the list; startProcessing begins anew. */
    public void release() {
        Thread thread = worker;
        worker = null;
        if (thread != null)
            thread.interrupt();

        synchronized (processList) {
            processList.clear();
        }
    }

    public void dispose() {
        release();
    }

    /** Empties the list and drops the measurements for a new cycle. */
    public void reset() {
        synchronized (processList) {
            processList.clear();
            memoryBefore = memoryAfter = 0;
            ratioBefore = ratioAfter = peakLoad = loadSum = 0;
            loadCount = 0;
        }
    }

    private float getRatio() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info.totalMem > 0 ? (info.totalMem - info.availMem) * 100f / info.totalMem : 0;
    }

    /**
     * Groups the running processes by package and reads each listed row's values; with relist the
     * rows of apps no longer running are dropped and new apps added. Also takes one load sample.
     */
    private void update(boolean relist) {
        LinkedHashMap<String, ArrayList<Integer>> apps = new LinkedHashMap<String, ArrayList<Integer>>();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName.split(":")[0]};

                for (String name : packages) {
                    if (!name.equals(context.getPackageName())) {
                        if (!apps.containsKey(name))
                            apps.put(name, new ArrayList<Integer>());
                        apps.get(name).add(process.pid);
                    }
                }
            }
        }

        synchronized (processList) {
            busy = relist;
            if (relist) {
                HashSet<String> listed = new HashSet<String>();
                for (int i = processList.size() - 1; i >= 0; i--) {
                    if (apps.containsKey(processList.get(i).getDescription()))
                        listed.add(processList.get(i).getDescription());
                    else
                        processList.remove(i);
                }
                for (String name : apps.keySet()) {
                    if (listed.add(name))
                        processList.add(new ParcelableProcessObject(name, getLabel(name)));
                }
            }

            // A copy, since the fragment may sort the list meanwhile.
            float load = 0;
            for (ParcelableProcessObject object : new ArrayList<ParcelableProcessObject>(processList)) {
                readValues(object, apps.get(object.getDescription()));
                load += object.getCpuUsage();
            }
            peakLoad = Math.max(peakLoad, load);
            loadSum += load;
            loadCount++;
            busy = false;
        }
    }

    private void readValues(ParcelableProcessObject object, ArrayList<Integer> pids) {
        long ram = 0;
        float cpu = 0, akku = 0;

        if (pids != null) {
            int[] ids = new int[pids.size()];
            for (int i = 0; i < ids.length; i++)
                ids[i] = pids.get(i);

            Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(ids);
            if (infos != null)
                for (Debug.MemoryInfo info : infos)
                    ram += info.getTotalPss() * 1024L;
        }

        CpuServiceData data = database.getCpuDataByAppName(object.getDescription(), 3);
        if (data != null) {
            CpuStats stats = data.getCpuStats();
            cpu = stats.getActiveCpuTime();
            if (stats.getChargingTotalCpuTime() > 0)
                akku = stats.getChargingCpuTime() * 100f / stats.getChargingTotalCpuTime();
        }
        object.setUsage(ram, cpu, akku);
    }

    private String getLabel(String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            return manager.getApplicationLabel(manager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
