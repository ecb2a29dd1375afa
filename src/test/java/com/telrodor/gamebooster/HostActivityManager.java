package com.telrodor.gamebooster;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The phone's ActivityManager for the booster: each running process has the PSS the test gave it
 * (Robolectric answers getProcessMemoryInfo with null), and killBackgroundProcesses ends the
 * package's processes, frees their memory and is recorded in order. While holding, each kill after
 * the first waits (up to 5 s) for a permit of HOLD; while holdReads, so does each RAM read (reading
 * tells that one waits). Tests call reset() first.
 */
@Implements(ActivityManager.class)
public class HostActivityManager extends ShadowActivityManager {
    public static final Map<Integer, Integer> PSS_KB = new HashMap<>();
    public static final List<String> KILLED = new ArrayList<>();
    public static final Semaphore HOLD = new Semaphore(0);
    public static volatile boolean holding = false, holdReads = false, reading = false;

    public static void reset() {
        PSS_KB.clear();
        KILLED.clear();
        HOLD.drainPermits();
        holding = holdReads = false;
    }

    private static void await() {
        try {
            HOLD.tryAcquire(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Implementation
    @Override
    protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        synchronized (KILLED) {
            List<ActivityManager.RunningAppProcessInfo> processes = super.getRunningAppProcesses();
            return processes == null ? null : new ArrayList<>(processes);
        }
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        if (holdReads) {
            reading = true;
            await();
            reading = false;
        }
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].otherPss = PSS_KB.getOrDefault(pids[i], 0);
        }
        return infos;
    }

    @Implementation
    @Override
    protected void killBackgroundProcesses(String packageName) {
        if (holding && !KILLED.isEmpty()) {
            await();
        }
        synchronized (KILLED) {
            KILLED.add(packageName);
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            getMemoryInfo(memory);
            List<ActivityManager.RunningAppProcessInfo> left = new ArrayList<>();
            for (ActivityManager.RunningAppProcessInfo process : getRunningAppProcesses()) {
                if (process.pkgList[0].equals(packageName)) {
                    memory.availMem += PSS_KB.getOrDefault(process.pid, 0) * 1024L;
                } else {
                    left.add(process);
                }
            }
            setMemoryInfo(memory);
            setProcesses(left);
        }
    }

    /** Sets the device memory: total and used in MB. */
    public static void memory(long totalMb, long usedMb) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = totalMb << 20;
        memory.availMem = (totalMb - usedMb) << 20;
        org.robolectric.shadow.api.Shadow.<ShadowActivityManager>extract(
                AppHost.app().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }
}
