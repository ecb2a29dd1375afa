package com.telrodor.gamebooster.database;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.telrodor.gamebooster.ActionType;
import com.telrodor.gamebooster.GUI.PopupDialog;
import com.telrodor.gamebooster.GUI.TelrodorApp;
import com.telrodor.gamebooster.MainTableItem;
import com.telrodor.gamebooster.events.EventDispatcher;

import java.util.ArrayList;
import java.util.Random;

/**
 * Static helpers for screen metrics, app strings, sleeping and the rating popup.
 */
public class NetworkUtils {
    private static final Random random = new Random();

    /** The height of the system status bar in px, 0 when the system does not define it. */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** The display size in px. */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public static String getString(int resId) {
        return TelrodorApp.getAppContext().getString(resId);
    }

    /** Sleeps ms plus up to jitter ms; false when the thread was interrupted. */
    public static boolean sleepBetween(int ms, int jitter) {
        try {
            Thread.sleep(ms + (jitter > 0 ? random.nextInt(jitter + 1) : 0));
            return true;
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Off the main thread: counts a boost in the main table row and dispatches Boolean.TRUE once,
     * while the rating popup was never shown (it is then stored as shown), otherwise FALSE.
     */
    public static void checkRatingPopup(EventDispatcher dispatcher, final Application app, final ActionType action) {
        new BackgroundTask(0) {
            @Override
            public void runTask() {
                boolean show = false;
                DatabaseHelper dataStore = new DatabaseHelper(app);
                ArrayList items = dataStore.loadAllObjects(CacheKind.MAINTABLE, 5);
                if (items != null && items.get(0) != null) {
                    MainTableItem item = (MainTableItem) items.get(0);
                    if (action == ActionType.BOOST) {
                        item.setBoostCount(item.getBoostCount() + 1);
                    }
                    show = !item.isRatingShown();
                    item.setRatingShown(true);
                    dataStore.updateObject(item, CacheKind.MAINTABLE, 5);
                }
                fireCallback("RatingPopup", show);
            }
        }.execute(dispatcher);
    }

    /** Shows the popup on the main thread. */
    public static void showPopup(Application app, Activity activity, final PopupDialog popup) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popup.setVisible(true);
            }
        });
    }
}
