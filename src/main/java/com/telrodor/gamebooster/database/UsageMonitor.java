/*
 * The three public request methods differ only in which checks they ask for. Each call starts its
 * own thread, which runs the root check before the Clean Master check, and stop() makes answers of
 * every request already started be dropped.
 */
package com.telrodor.gamebooster.database;

import com.telrodor.gamebooster.GUI.TelrodorApp;
import com.telrodor.gamebooster.events.EventDispatcher;

import java.io.File;

/**
 * Checks on a background thread whether the device is rooted and whether Clean Master is
 * installed, and answers with "IsRooted" / "IsCleanMasterInstalled" carrying a Boolean.
 */
public class UsageMonitor {
    /**
     * Root counts as found when any one of these files exists; every path is checked, with no
     * early exit.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    // stop() moves this on, so answers of requests made before it are dropped.
    private volatile int generation = 0;

    public void requestAll(EventDispatcher dispatcher) {
        request(dispatcher, true, true);
    }

    public void requestRootState(EventDispatcher dispatcher) {
        request(dispatcher, true, false);
    }

    public void requestCleanMasterState(EventDispatcher dispatcher) {
        request(dispatcher, false, true);
    }

    public void stop() {
        generation++;
    }

    private void request(final EventDispatcher dispatcher, final boolean root, final boolean cleanMaster) {
        // Captured before the thread starts, so a stop() called at any point up to a dispatch
        // makes the comparison below fail for this request.
        final int requested = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (root) {
                    boolean rooted = false;
                    for (String path : SU_PATHS) {
                        rooted |= new File(path).exists();
                    }
                    // Compared after the file scan, so a stop() during the scan still drops this
                    // answer; with requestAll the Clean Master answer is compared again on its
                    // own.
                    if (requested == generation) {
                        dispatcher.dispatch("IsRooted", Boolean.valueOf(rooted));
                    }
                }
                if (cleanMaster) {
                    boolean installed = PackageUtil.isInstalled("com.cleanmaster.mguard", TelrodorApp.getAppContext());
                    if (requested == generation) {
                        dispatcher.dispatch("IsCleanMasterInstalled", Boolean.valueOf(installed));
                    }
                }
            }
        }).start();
    }
}
