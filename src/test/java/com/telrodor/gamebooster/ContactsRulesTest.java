/*
 * Checks the contacts jobs below the screens: how the scan merges phone contacts into stored USERS
 * rows, that two quick starts of ContactsScanTile scan once, how USERS rows keep their fields
 * through the database and a parcel, and how ContactsAdapter orders states. The phone and its
 * contacts come from ContactsTest's helpers (phone, sim, profile rows, openContacts). rows() reads
 * the table back as one string per row, so a whole table state compares in one assertion.
 */
package com.telrodor.gamebooster;

import android.app.Activity;
import android.os.Parcel;

import com.telrodor.gamebooster.GUI.ContactState;
import com.telrodor.gamebooster.GUI.ParcelableObject;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ContactsAdapter;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ContactsListScreen;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ParcelableContactObject;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ParcelableUserObject;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.PhoneSource;
import com.telrodor.gamebooster.Tiles.ContactsScanTile;
import com.telrodor.gamebooster.Tiles.ContactsTileKind;
import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.database.DatabaseHelper;
import com.telrodor.gamebooster.events.EventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

/** The rules the contacts jobs rest on: the users merge, the USERS rows, the state sort. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpinnerShadow.class)
public class ContactsRulesTest {
    /**
     * A row as stored earlier: its display name and photo are built from the number, so a row the
     * scan rewrites can be told from one it keeps.
     */
    static ParcelableUserObject user(String number, String hash, PhoneSource source, ContactState state) {
        ParcelableUserObject user = new ParcelableUserObject();
        user.setNumber(number);
        user.setUserId(hash);
        user.setDisplayName("Stored " + number);
        user.setPhoto("photo " + number);
        user.setSource(source);
        user.setType(state);
        return user;
    }

    /**
     * Each USERS row as dbId, number, userId, source, state and name, in the order
     * ContactsTest.users gives them.
     */
    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (ParcelableUserObject user : ContactsTest.users()) {
            rows.add(user.getDbId() + " " + user.getNumber() + " " + user.getUserId() + " " + user.getSource() + " "
                    + user.getType() + " " + user.getDisplayName());
        }
        return rows;
    }

    @Test
    public void mergeUpdatesDeletesInsertsAndKeepsManuelAndStoredState() throws Exception {
        ContactsTest.phone();
        DatabaseHelper db = new DatabaseHelper(AppHost.app());
        // Four stored rows, ids 1 to 4 by insert order: one the SIM scan takes over, one no longer
        // on the phone, one typed in by hand and one under the owner's profile key.
        db.insertObject(user("+41795555555", "old", PhoneSource.CURSOR, ContactState.OFFLINE), CacheKind.USERS, 5);
        db.insertObject(user("+41790000000", "gone", PhoneSource.CURSOR, ContactState.ONLINE), CacheKind.USERS, 5);
        db.insertObject(user("+41798888888", "typed", PhoneSource.MANUEL, ContactState.ONLINE), CacheKind.USERS, 5);
        db.insertObject(user("+41799999999", "me-key", PhoneSource.CURSOR, ContactState.OFFLINE), CacheKind.USERS, 5);
        ContactsTest.sim(ContactsTest.SIM);
        // Two owner profile entries share the key me-key; the first number matches stored row 4
        // once spaces are dropped, the second is new.
        ContactsTest.Contacts.profile.add(new Object[]{"9", "Me", "+41 79 999 99 99", null, "me-key"});
        ContactsTest.Contacts.profile.add(new Object[]{"9", "Me", "+41 79 777 77 77", null, "me-key"});
        ContactsListScreen screen = ContactsTest.openContacts(1);

        // The SIM user's id is the hex form of the number's String.hashCode.
        String simHash = Integer.toHexString("+41795555555".hashCode());
        // Row 1 keeps its id, state and stored name but takes the SIM source and hash; row 2 is
        // deleted; the MANUEL row and the matched profile row stay as stored; the new profile
        // number is inserted as row 5, ONLINE, named Me.
        assertEquals(Arrays.asList("1 +41795555555 " + simHash + " SIM OFFLINE Stored +41795555555",
                "3 +41798888888 typed MANUEL ONLINE Stored +41798888888",
                "4 +41799999999 me-key CURSOR OFFLINE Stored +41799999999",
                "5 +41797777777 me-key CURSOR ONLINE Me"), rows());
        // The scan's own user keeps the stored row id and state, and the owner's row shows that state.
        ParcelableUserObject sim = ParcelableUserObject.findBySource(((MainActivity) screen.getActivity()).privacyCleanerTile.getContactList(), PhoneSource.SIM);
        assertEquals(Arrays.asList("1", ContactState.OFFLINE), Arrays.asList(sim.getDbId(), sim.getType()));
        assertEquals("Offline", ContactsTest.state(ContactsTest.row(screen, "Me")));
    }

    @Test
    public void aSecondStartBeforeTheContactsArriveScansOnce() throws Exception {
        ContactsTest.phone();
        // A bare tile on a plain Activity, with a dispatcher that records each event name before
        // handing it on to the tile.
        ContactsScanTile tile = new ContactsScanTile();
        List<String> events = new ArrayList<>();
        EventDispatcher dispatcher = new EventDispatcher() {
            @Override
            public void onEvent(String name, Object data) {
                events.add(name);
                tile.onEvent(name, data);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        tile.start(activity, dispatcher, null);
        // The second start comes before the contacts arrive and must not start another scan.
        tile.start(activity, dispatcher, null);
        assertTrue(tile.isScanRunningFor(ContactsTileKind.CONTACTSLIST));
        assertTrue(AppHost.runUntil(() -> tile.isContactsReady(), 5000));
        // Extra looper time lets a late second InitContactsObjects arrive before the count.
        AppHost.run(500);
        assertEquals(1, Collections.frequency(events, "InitContactsObjects"));
        // Once the contacts are ready the scan is no longer marked running.
        assertFalse(tile.isScanRunningFor(ContactsTileKind.CONTACTSLIST));
    }

    @Test
    public void usersRowsKeepStateAndSourceAndAreKeyedByDbId() {
        DatabaseHelper db = new DatabaseHelper(AppHost.app());
        // Inserted in order, the rows get ids 1 and 2.
        db.insertObject(user("111", "a", PhoneSource.MANUEL, ContactState.INVITED), CacheKind.USERS, 5);
        db.insertObject(user("222", "b", PhoneSource.SIM, ContactState.OFFLINE), CacheKind.USERS, 5);
        List<ParcelableUserObject> users = ContactsTest.users();
        assertEquals(Arrays.asList("1 111 a MANUEL INVITED Stored 111", "2 222 b SIM OFFLINE Stored 222"), rows());
        assertEquals("photo 222", users.get(1).getPhoto());
        // A row passed through a parcel keeps its key, hash, photo and source.
        Parcel parcel = Parcel.obtain();
        users.get(1).writeToParcel(parcel, 0);
        // Rewinds so the read starts at the written bytes.
        parcel.setDataPosition(0);
        ParcelableUserObject copy = (ParcelableUserObject) ParcelableUserObject.CREATOR.createFromParcel(parcel);
        assertEquals(Arrays.asList("2", "222", "b", "photo 222", PhoneSource.SIM),
                Arrays.asList(copy.getDbId(), copy.getNumber(), copy.getUserId(), copy.getPhoto(), copy.getSource()));

        users.get(1).setType(ContactState.PLAYS);
        // Update and delete find the rows by dbId, and each reports one row affected.
        assertEquals(1, db.updateObject(users.get(1), CacheKind.USERS, 5));
        assertEquals(1, db.deleteObject(users.get(0), CacheKind.USERS, 5));
        assertEquals(Arrays.asList("2 222 b SIM PLAYS Stored 222"), rows());
    }

    @Test
    public void stateSortRanksOwnStatesFirstAndInvitesLast() {
        ContactState[] states = {ContactState.INVITE, ContactState.OFFLINE, ContactState.INVITED, ContactState.PLAYS,
                ContactState.UNKNOWN, ContactState.PAUSE, ContactState.ONLINE};
        ArrayList items = new ArrayList();
        for (ContactState state : states) {
            ParcelableContactObject contact = new ParcelableContactObject();
            contact.setType(state);
            items.add(contact);
        }
        // Built with an empty list; sortByState fills it from items, which types() then reads
        // back.
        ContactsAdapter adapter = new ContactsAdapter(Robolectric.buildActivity(Activity.class).get(), new ArrayList(), null, null);
        // false puts the own states first (OFFLINE, ONLINE, PLAYS, PAUSE), then the invites, then
        // UNKNOWN.
        adapter.sortByState(false, items);
        assertEquals(Arrays.asList(ContactState.OFFLINE, ContactState.ONLINE, ContactState.PLAYS, ContactState.PAUSE,
                ContactState.INVITED, ContactState.INVITE, ContactState.UNKNOWN), types(adapter));
        // true is not the plain reverse: INVITE and UNKNOWN lead, INVITED comes before PAUSE and
        // ONLINE ends the list.
        adapter.sortByState(true, items);
        assertEquals(Arrays.asList(ContactState.INVITE, ContactState.UNKNOWN, ContactState.INVITED, ContactState.PAUSE,
                ContactState.PLAYS, ContactState.OFFLINE, ContactState.ONLINE), types(adapter));
    }

    static List<ContactState> types(ContactsAdapter adapter) {
        List<ContactState> types = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Reads the state of each item the adapter now holds, in display order.
            types.add(((ParcelableObject) adapter.getItem(i)).getType());
        }
        return types;
    }
}
