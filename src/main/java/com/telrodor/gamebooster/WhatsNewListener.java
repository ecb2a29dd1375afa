package com.telrodor.gamebooster;

import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.events.EventDispatcher;

import java.util.ArrayList;

/**
 * Shows the what's-new message from the main table row; when it is not shown (already seen, or
 * no row), the splash fades out as it does without a message.
 */
class WhatsNewListener extends EventDispatcher {

    final MainActivity activity;
    final String message;

    WhatsNewListener(MainActivity activity, String message) {

        super();
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onEvent(String eventName, Object data) {
        ArrayList<MainTableItem> items = (ArrayList<MainTableItem>) data;
        if (items != null && !items.isEmpty()) {
            // Read again on the main thread, so that what MainTableListener saved since this load
            // is kept.
            ArrayList fresh = activity.dataStore.loadAllObjects(CacheKind.MAINTABLE, 5);
            items = fresh != null ? fresh : items;
        }
        MainTableItem item = (items != null && !items.isEmpty()) ? items.get(0) : null;

        if (!activity.checkWhatsNew(item, message)) {
            activity.fadeView(activity.splashLayout, 1.0f, 0.0f, 250, 3000);
        }
    }
}
