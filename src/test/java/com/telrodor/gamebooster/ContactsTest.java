/*
 * Robolectric tests that drive the contacts features from MainActivity's launch. A test content
 * provider serves contact and owner-profile phone rows, the resolver serves a small PNG for one
 * photo URI, and the telephony shadow can supply a SIM number. Before each test phone() empties
 * the provider lists and the recorded analytics hits and re-registers the provider; after each
 * test AppHost.close() tears the app down. openContacts polls until the contacts fragment is on
 * screen with the wanted row count, and small helpers read names, state texts, state icons and
 * stored user rows so the tests can check scanning, merging, persistence and inviting.
 */
package com.telrodor.gamebooster;

import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.telrodor.boost.R;
import com.telrodor.gamebooster.GUI.ContactState;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ContactsListScreen;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ParcelableContactObject;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ParcelableUserObject;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.PhoneSource;
import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.database.DatabaseHelper;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The contacts jobs, from MainActivity's start on a phone with contacts, an owner profile and a SIM. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpinnerShadow.class)
public class ContactsTest {
    /**
     * Closing the host after every test keeps one test's activity, services and database from
     * reaching into the next; the provider's static lists are reset separately by phone().
     */
    @After
    public void close() {
        AppHost.close();
    }

    /**
     * SIM is written with spaces so the tests can check that stored and listed numbers come out
     * without them. PHOTO is both one contact's photo column value and the URI the resolver is
     * primed to serve.
     */
    static final String SIM = "+41 79 555 55 55", PHOTO = "content://com.android.contacts/contacts/1/photo";

    /** The phone's contacts provider: phone rows {contact id, name, number, photo, lookup key} of the
     * contacts and of the owner's profile. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric builds and the test methods see the same
         * rows. Each Object[] must hold exactly as many values as the columns the app asks for,
         * because MatrixCursor.addRow rejects a row of another length and places values by
         * position.
         */
        static final List<Object[]> phones = new ArrayList<>(), profile = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String sel, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Selection, arguments and sort order are ignored, so every query gets every row in
            // the order the test added them. Only URIs whose path starts with /profile get the
            // owner's rows.
            for (Object[] row : uri.getPath().startsWith("/profile") ? profile : phones) {
                cursor.addRow(row);
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are not carried out: insert returns no URI, and delete and update report zero
         * rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    @Before
    public void host() throws Exception {
        phone();
    }

    /** A phone with an empty contacts provider and no SIM number; Bob's photo is a 7x5 PNG. */
    static void phone() throws Exception {
        // The lists are static and outlive a test, so they are emptied before each one.
        Contacts.phones.clear();
        Contacts.profile.clear();
        GoogleAnalytics.sentHits.clear();
        // Registering under ContactsContract.AUTHORITY routes the app's contacts and profile
        // queries to the Contacts class above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Writes a blank 7x5 RGB image. Its width of 7 is what the photo test later checks to know
        // that this image was loaded and not a default.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        // The supplier builds a new stream from the same bytes on each open, so the photo can be
        // read more than once.
        shadowOf(AppHost.app().getContentResolver()).registerInputStreamSupplier(Uri.parse(PHOTO),
                () -> new ByteArrayInputStream(png.toByteArray()));
    }

    static void sim(String number) {
        // Sets the line-1 number the app reads as the SIM number; tests that skip this call run
        // without one.
        shadowOf(AppHost.app().getSystemService(TelephonyManager.class)).setLine1Number(number);
    }

    /** Starts the app and waits until the contacts screen lists that many rows (0: shows its empty text). */
    static ContactsListScreen openContacts(int rows) throws InterruptedException {
        MainActivity activity = AppHost.launch();
        // A one-element array, so the polling lambda can hand the found fragment back out.
        ContactsListScreen[] screen = {null};
        assertTrue("contacts screen", AppHost.runUntil(() -> {
            Fragment shown = activity.getFragmentManager().findFragmentById(R.id.relLayout_fullscreen_root);
            // A fragment without a view yet does not count, since the row checks need its views.
            screen[0] = shown instanceof ContactsListScreen && shown.getView() != null ? (ContactsListScreen) shown : null;
            // With rows 0 the wait ends once the empty-list text is visible. Otherwise it ends
            // once names() counts exactly that many rows, so a list that is still filling keeps
            // the poll going.
            return screen[0] != null && (rows == 0 ? screen[0].getView().findViewById(R.id.textView_list_empty).isShown()
                    : names(screen[0]).size() == rows);
        }, 10000));
        return screen[0];
    }

    /** The names of the listed rows, top down. */
    static List<String> names(ContactsListScreen screen) {
        List<String> names = new ArrayList<>();
        ListView list = (ListView) screen.getView().findViewById(R.id.listView_content);
        // Only attached child views are read, so rows scrolled off are not counted. A hidden list
        // yields no names, and children without a name view, such as a header, are skipped.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.textView_listitem_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    static View row(ContactsListScreen screen, String name) {
        // The row is the parent of the text view showing that name, so the state, icon and spinner
        // lookups on it search within that parent.
        return (View) AppHost.findText(screen.getView().findViewById(R.id.listView_content), name).getParent();
    }

    static String state(View row) {
        return ((TextView) row.findViewById(R.id.textView_listitem_state)).getText().toString();
    }

    static int stateIcon(View row) {
        ImageView icon = (ImageView) row.findViewById(R.id.imageView_listitem_background);
        // Gives the drawable resource id the icon's bitmap was decoded from, for comparison with
        // the R.drawable background constants.
        return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    static List<ParcelableUserObject> users() {
        // loadAllObjects gives null when the table has no rows; that becomes an empty list so
        // tests can call size().
        List<ParcelableUserObject> users = new DatabaseHelper(AppHost.app()).loadAllObjects(CacheKind.USERS, 5);
        return users != null ? users : new ArrayList<>();
    }

    /** The action of the Contacts event tracked after the user scan, or null. */
    static String trackedUsers() {
        for (Map<String, String> hit : GoogleAnalytics.sentHits) {
            // &ec and &ea are an analytics hit's event category and event action parameters; the
            // first hit in the Contacts category wins.
            if ("Contacts".equals(hit.get("&ec"))) {
                return hit.get("&ea");
            }
        }
        return null;
    }

    @Test
    public void userScanStoresOwnNumbersAndTracksThem() throws Exception {
        // A SIM number plus one profile number: two numbers are found, hence the _2 action and two
        // stored users.
        sim(SIM);
        Contacts.profile.add(new Object[]{"9", "Me", "+41 79 999-99-99", null, "me-key"});
        AppHost.launch();
        assertTrue(AppHost.runUntil(() -> trackedUsers() != null, 10000));
        assertEquals("FoundNumbersFromContact_2", trackedUsers());
        List<ParcelableUserObject> users = users();
        assertEquals(2, users.size());
        // The SIM user comes first and is ONLINE. Numbers are stored with spaces and dashes
        // stripped, so +41 79 999-99-99 becomes +41799999999, while the profile's name and lookup
        // key are kept.
        assertEquals(Arrays.asList("+41795555555", PhoneSource.SIM, ContactState.ONLINE),
                Arrays.asList(users.get(0).getNumber(), users.get(0).getSource(), users.get(0).getType()));
        assertEquals(Arrays.asList("+41799999999", PhoneSource.CURSOR, "Me", "me-key"), Arrays.asList(users.get(1).getNumber(),
                users.get(1).getSource(), users.get(1).getDisplayName(), users.get(1).getUserId()));
    }

    @Test
    public void contactsScanBringsUpContactsScreen() throws Exception {
        sim(SIM);
        // Contact 1 appears twice with two numbers, and contact 3 carries the SIM number itself,
        // so four provider rows should yield three list items.
        Contacts.phones.add(new Object[]{"1", "Bob", "+41 79 111 11 11", PHOTO, "b"});
        Contacts.phones.add(new Object[]{"2", "Alice", "079 222 22 22", null, "a"});
        Contacts.phones.add(new Object[]{"1", "Bob", "044 111 11 11", PHOTO, "b"});
        Contacts.phones.add(new Object[]{"3", "My card", SIM, null, "m"});
        ContactsListScreen screen = openContacts(3);
        List<String> seen = new ArrayList<>();
        for (Object item : screen.items) {
            ParcelableContactObject contact = (ParcelableContactObject) item;
            seen.add(contact.getSubtitle() + " " + contact.getPhone() + " " + contact.getPhoneNumbers() + " "
                    + contact.getDescription() + " " + contact.getType());
        }
        // The own row comes first, with no subtitle and ONLINE. Contact 1 is merged into one item
        // whose phone is its first number, whose number list holds both, and whose description is
        // the photo URI. Contact 2 follows. The SIM-numbered contact gets no item of its own, and
        // every contact starts as INVITE.
        assertEquals(Arrays.asList(" +41795555555 [+41795555555]  ONLINE",
                "Bob +41791111111 [+41791111111, 0441111111] " + PHOTO + " INVITE",
                "Alice 0792222222 [0792222222]  INVITE"), seen);
        // With a SIM number and no profile row, the tracked action is FoundNumberFromSIM.
        assertEquals("FoundNumberFromSIM", trackedUsers());
    }

    @Test
    public void contactsScreenShowsRowsSortedByState() throws Exception {
        Contacts.phones.add(new Object[]{"2", "Alice", "079 222 22 22", null, "a"});
        Contacts.phones.add(new Object[]{"1", "Bob", "+41 79 111 11 11", PHOTO, "b"});
        Contacts.profile.add(new Object[]{"9", "Me", "+41 79 999 99 99", null, "me-key"});
        ContactsListScreen screen = openContacts(3);
        // Without a SIM, the owner's row comes from the profile and is listed first, ahead of the
        // two contacts.
        assertEquals(Arrays.asList("Me", "Alice", "Bob"), names(screen));
        // The photo loads asynchronously, so the test polls until the ImageView holds a bitmap 7
        // pixels wide, which is the PNG from phone().
        assertTrue("photo", AppHost.runUntil(() -> {
            Drawable photo = ((ImageView) row(screen, "Bob").findViewById(R.id.imageView_listitem_image)).getDrawable();
            return photo instanceof BitmapDrawable && ((BitmapDrawable) photo).getBitmap().getWidth() == 7;
        }, 5000));
        Drawable none = ((ImageView) row(screen, "Alice").findViewById(R.id.imageView_listitem_image)).getDrawable();
        // A contact without a photo value shows the icon_contact placeholder.
        assertEquals(R.drawable.icon_contact, shadowOf(none).getCreatedFromResId());
        View me = row(screen, "Me"), alice = row(screen, "Alice");
        // The own row is Online, with a yellow background and a visible state spinner; an ordinary
        // contact is Invite, transparent and has no spinner.
        assertEquals(Arrays.asList("Online", R.drawable.listitem_bg_yellow, View.VISIBLE),
                Arrays.asList(state(me), stateIcon(me), me.findViewById(R.id.spinner_change_state).getVisibility()));
        assertEquals(Arrays.asList("Invite", R.drawable.listitem_bg_transparent, View.GONE),
                Arrays.asList(state(alice), stateIcon(alice), alice.findViewById(R.id.spinner_change_state).getVisibility()));
        // One profile number and no SIM gives the _1 action.
        assertEquals("FoundNumbersFromContact_1", trackedUsers());
    }

    @Test
    public void contactsScreenWithoutContactsSaysNoneFound() throws Exception {
        // No SIM, no profile and no contacts leave the list empty, so the screen shows its
        // no-results text.
        ContactsListScreen screen = openContacts(0);
        assertEquals(AppHost.app().getString(R.string.textView_contactlist_no_founds),
                ((TextView) screen.getView().findViewById(R.id.textView_list_empty)).getText().toString());
        assertTrue(names(screen).isEmpty());
        assertEquals("NotFoundNumber", trackedUsers());
    }

    @Test
    public void changedOwnStateIsSavedAndShownAtNextStart() throws Exception {
        sim(SIM);
        Contacts.profile.add(new Object[]{"9", "Me", "+41 79 999 99 99", null, "me-key"});
        Contacts.phones.add(new Object[]{"1", "Bob", "+41 79 111 11 11", null, "b"});
        ContactsListScreen screen = openContacts(2);
        ((Spinner) row(screen, "Me").findViewById(R.id.spinner_change_state)).setSelection(0);
        // Picking spinner position 0 sets Offline. The wait covers both stored users, the SIM one
        // and the profile one, since the change must reach each of them.
        assertTrue(AppHost.runUntil(() -> state(row(screen, "Me")).equals("Offline") && users().size() == 2
                && users().get(0).getType() == ContactState.OFFLINE && users().get(1).getType() == ContactState.OFFLINE, 5000));
        // Offline rows use the grey background.
        assertEquals(R.drawable.listitem_bg_grey, stateIcon(row(screen, "Me")));

        // openContacts launches the app again, so the Offline state and spinner position 0 must
        // come from what was stored.
        View me = row(openContacts(2), "Me");
        assertEquals("Offline", state(me));
        assertEquals(0, ((Spinner) me.findViewById(R.id.spinner_change_state)).getSelectedItemPosition());
    }

    /** The owner's row, alone on the screen (below the list's header). */
    static View ownRow(ContactsListScreen screen) {
        ListView list = (ListView) screen.getView().findViewById(R.id.listView_content);
        // Header views come first among the children, so the child at the header count is the
        // first data row; it is the owner's row when that is the only row.
        return list.getChildAt(list.getHeaderViewsCount());
    }

    @Test
    public void ownRowAloneChangesItsState() throws Exception {
        sim(SIM);
        // With only a SIM number, the list holds the owner's row alone.
        ContactsListScreen screen = openContacts(1);
        assertEquals("Online", state(ownRow(screen)));
        ((Spinner) ownRow(screen).findViewById(R.id.spinner_change_state)).setSelection(0);
        // The same switch to Offline as in the test above, here with a single stored user.
        assertTrue(AppHost.runUntil(() -> state(ownRow(screen)).equals("Offline") && users().size() == 1
                && users().get(0).getType() == ContactState.OFFLINE, 5000));
        assertEquals(R.drawable.listitem_bg_grey, stateIcon(ownRow(screen)));
    }

    @Test
    public void actionButtonOffersTheGameAndOpensItsStorePage() throws Exception {
        // The action button is there even with an empty list, so openContacts(0) is enough to
        // reach it.
        View button = openContacts(0).getView().findViewById(R.id.buttonview_action_button);
        assertEquals(Arrays.asList("Start game", "Play on a boosted device"), AppHost.texts(button));
        BoosterTest.refusingExit(button);
        // The button's click must end in a VIEW intent for the game's store page.
        Intent store = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.nianticlabs.pokemongo", store.getDataString());
    }

    @Test
    public void invitingAContactSendsAnSmsAndMarksItInvited() throws Exception {
        sim(SIM);
        Contacts.phones.add(new Object[]{"1", "Bob", "+41 79 111 11 11", null, "b"});
        ContactsListScreen screen = openContacts(2);
        // Tapping the background icon of an uninvited contact starts an SMS compose intent to its
        // stripped number.
        row(screen, "Bob").findViewById(R.id.imageView_listitem_background).performClick();
        Intent sms = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("sms:+41791111111"), sms.getData());
        // The row's state turns to Invited once the invite is handled.
        assertTrue(AppHost.runUntil(() -> state(row(screen, "Bob")).equals("Invited"), 3000));
        row(screen, "Bob").findViewById(R.id.imageView_listitem_background).performClick();
        // getNextStartedActivity consumes each started intent, so null here means the second tap
        // started nothing new.
        assertNull("an invited contact is not sent again", shadowOf(AppHost.app()).getNextStartedActivity());
    }
}
