package com.telrodor.gamebooster;

import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.events.EventDispatcher;

import java.util.ArrayList;

/**
 * Records the app start in the main table row: lastAppUsage becomes now and the row is saved.
 * A null or empty list changes nothing.
 */
class MainTableListener extends EventDispatcher {

    final MainActivity activity;

    MainTableListener(MainActivity activity) {

        super();
        this.activity = activity;
    }

    @Override
    public void onEvent(String eventName, Object data) {
        ArrayList<MainTableItem> items = (ArrayList<MainTableItem>) data;

        if (items != null && !items.isEmpty() && items.get(0) != null) {
            // Read again on the main thread, so that what WhatsNewListener saved since this load
            // (the what's-new hash) is kept.
            ArrayList fresh = activity.dataStore.loadAllObjects(CacheKind.MAINTABLE, 5);
            MainTableItem item = (MainTableItem) (fresh != null ? fresh : items).get(0);
            item.setLastAppUsage(System.currentTimeMillis());
            activity.dataStore.updateObject(item, CacheKind.MAINTABLE, 5);
        }
    }
}
