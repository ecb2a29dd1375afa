/*
 * Receives the users loaded from the USERS cache and writes one contact state onto each of them.
 * The state and the helper both come from ContactsListScreen.saveUserStates, and that same helper
 * performs the updates.
 */
package com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner;

import com.telrodor.gamebooster.GUI.ContactState;
import com.telrodor.gamebooster.events.EventDispatcher;
import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Iterator;

class UsersLoadListener extends EventDispatcher {
    final ContactsListScreen screen;
    final ContactState contactState;
    final DatabaseHelper dbHelper;

    UsersLoadListener(ContactsListScreen screen, ContactState state, DatabaseHelper helper) {
        this.screen = screen;
        contactState = state;
        dbHelper = helper;
    }

    @Override
    public void onEvent(String eventType, Object data) {
        ArrayList users = (ArrayList) data;
        // A null or empty result updates nothing. Otherwise every record gets the same state, and
        // eventType is not looked at.
        if (users != null && !users.isEmpty()) {
            Iterator iter = users.iterator();
            while (iter.hasNext()) {
                ParcelableUserObject user = (ParcelableUserObject) iter.next();
                user.setType(contactState);
                dbHelper.updateObject(user, CacheKind.USERS, 5);
            }
        }
    }
}
