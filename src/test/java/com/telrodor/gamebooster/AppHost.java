package com.telrodor.gamebooster;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ContactsListScreen;
import com.telrodor.gamebooster.Tiles.AndroidSystemBooster.ProcessListFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The Android host for the tests and the start: a phone as Robolectric gives it, set up as a user would. */
public final class AppHost {
    public static final String[] PERMISSIONS = {"android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE", "android.permission.KILL_BACKGROUND_PROCESSES",
            "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.READ_CONTACTS",
            "android.permission.READ_PHONE_STATE"};

    private static final List<ActivityController<MainActivity>> STARTED = new ArrayList<>();

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs each {package, label} and makes it a running process. */
    public static void runningApps(String[]... apps) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < apps.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i][0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = apps[i][0];
            info.applicationInfo.nonLocalizedLabel = apps[i][1];
            shadowOf(app().getPackageManager()).installPackage(info);
            processes.add(new ActivityManager.RunningAppProcessInfo(apps[i][0], 1000 + i, new String[]{apps[i][0]}));
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /** Grants the permissions, then starts MainActivity from the launcher intent, as Android does. */
    public static MainActivity launch() {
        return start().get();
    }

    /** As launch, but hands back the controller (to pause and resume the activity). */
    public static ActivityController<MainActivity> start() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        STARTED.add(controller);
        return controller;
    }

    /** Closes the apps started since the last call, which ends their scan threads (after each test). */
    public static void close() {
        for (ActivityController<MainActivity> controller : STARTED) {
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        STARTED.clear();
    }

    /** Launches, waits for the contacts screen the contacts scan opens over the list, and closes it. */
    public static MainActivity launchToList() throws InterruptedException {
        MainActivity activity = launch();
        if (!runUntil(() -> screen(activity) instanceof ContactsListScreen, 20000)) {
            throw new AssertionError("no contacts screen");
        }
        activity.onBackPressed();
        if (!runUntil(() -> screen(activity) instanceof ProcessListFragment, 10000)) {
            throw new AssertionError("no process list");
        }
        return activity;
    }

    /** The screen now in MainActivity's fullscreen container. */
    public static Fragment screen(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.relLayout_fullscreen_root);
    }

    /** Runs the main looper (and lets the app's threads work) until done holds; false on time-out. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return true;
    }

    /** Runs the main looper for about ms of real time. */
    public static void run(long ms) throws InterruptedException {
        runUntil(() -> false, ms);
    }

    /** The texts of the shown TextViews, in tree order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The shown TextView with this text (case ignored), or null. */
    public static TextView findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
