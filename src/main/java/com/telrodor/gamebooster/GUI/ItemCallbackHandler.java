package com.telrodor.gamebooster.GUI;

import com.telrodor.gamebooster.events.EventDispatcher;

/**
 * Callback fuer den Binder
 */

public class ItemCallbackHandler extends EventDispatcher {
    final IconBinder owner;

    public ItemCallbackHandler(IconBinder owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(String eventName, Object data) {
        // "IconCallback" comes from the ICON task and "WaitCallback" from the wait task.
        if (eventName.equals("IconCallback")) {
            //es wurde ein Icon geholt
            if (data != null && data.getClass().equals(IconResult.class)) {
                IconResult results = (IconResult) data;
                if (results != null && owner.item != null) {
                    //check ob das icon noch zum package passt
                    String packagename = owner.item.getDescription();
                    // Drops the icon if the binder was given another item while loading, so a
                    // reused row never shows a stale icon.
                    if (packagename != null && !packagename.isEmpty() && packagename.equals(results.getPackageName())) {
                        //nur setzen wenn das control sichtbar ist
                        owner.setIcon(results.getIcon(), true);
                    }
                }
            }
            //der IconTask ist fertig
            owner.ready = true;

        } else if (eventName.equals("WaitCallback")) {
            //nachdem das Icontask fertig ist, dass naechste Starten
            owner.startIconLoad();
        }
    }
}
