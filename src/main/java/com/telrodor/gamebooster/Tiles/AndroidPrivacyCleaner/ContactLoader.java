package com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.telrodor.gamebooster.GUI.ContactState;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the device owner's own numbers and the phone's contacts. Runs on the scan threads; a
 * missing permission leaves the lists empty.
 */
public class ContactLoader {
    private static final String[] COLUMNS = {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI, Phone.LOOKUP_KEY};

    private Activity activity;
    private ArrayList contacts = new ArrayList();

    public ContactLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * One user per distinct normalized number: the SIM's line number first, then the numbers of
     * the owner's profile. Each starts ONLINE; a stored state replaces it in the scan's merge.
     */
    public ArrayList collectUserObjects() {
        ArrayList users = new ArrayList();
        if (activity == null) {
            return users;
        }
        String simNumber = null;
        try {
            TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            simNumber = telephony != null ? telephony.getLine1Number() : null;
        } catch (SecurityException ex) {
            // no permission for the line number
        }
        addUser(users, simNumber, null, null, PhoneSource.SIM);
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
            cursor = activity.getContentResolver().query(uri, COLUMNS, ContactsContract.Data.MIMETYPE + "=?", new String[]{Phone.CONTENT_ITEM_TYPE}, null);
            while (cursor != null && cursor.moveToNext()) {
                ParcelableUserObject sim = ParcelableUserObject.findBySource(users, PhoneSource.SIM);
                // The SIM number carries no name or photo; the owner's profile gives them.
                if (sim != null && sim.getDisplayName().isEmpty()) {
                    sim.setDisplayName(cursor.getString(1));
                    sim.setPhoto(cursor.getString(3));
                }
                addUser(users, cursor.getString(2), cursor, cursor.getString(4), PhoneSource.CURSOR);
            }
        } catch (SecurityException ex) {
            // no permission for the profile
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    private void addUser(ArrayList users, String number, Cursor profile, String hash, PhoneSource source) {
        number = normalize(number);
        if (number.isEmpty()) {
            return;
        }
        for (Object user : users) {
            if (((ParcelableUserObject) user).getNumber().equals(number)) {
                return;
            }
        }
        ParcelableUserObject user = new ParcelableUserObject();
        user.setNumber(number);
        // The hash tells where the number came from: the profile's lookup key, or the number's own
        // hash for the SIM.
        user.setUserId(hash != null ? hash : Integer.toHexString(number.hashCode()));
        if (profile != null) {
            user.setDisplayName(profile.getString(1));
            user.setPhoto(profile.getString(3));
        }
        user.setSource(source);
        user.setType(ContactState.ONLINE);
        users.add(user);
    }

    /**
     * Rebuilds the contact list from the phone's contacts, one entry per contact with all its
     * numbers. Numbers equal to the owner's (self may be null) are left out; the scan adds the
     * owner afterwards.
     */
    public void loadContacts(ParcelableUserObject self) {
        ArrayList loaded = new ArrayList();
        HashMap byId = new HashMap();
        Cursor cursor = null;
        try {
            if (activity != null) {
                cursor = activity.getContentResolver().query(Phone.CONTENT_URI, COLUMNS, null, null, null);
            }
            while (cursor != null && cursor.moveToNext()) {
                String number = normalize(cursor.getString(2));
                if (number.isEmpty() || (self != null && number.equals(self.getNumber()))) {
                    continue;
                }
                ParcelableContactObject contact = (ParcelableContactObject) byId.get(cursor.getString(0));
                if (contact == null) {
                    contact = new ParcelableContactObject();
                    contact.setName(cursor.getString(1) != null ? cursor.getString(1) : number);
                    contact.setPhone(number);
                    contact.setPhoto(cursor.getString(3) != null ? cursor.getString(3) : "");
                    contact.setType(ContactState.INVITE);
                    byId.put(cursor.getString(0), contact);
                    loaded.add(contact);
                }
                contact.addPhoneNumber(number);
            }
        } catch (SecurityException ex) {
            // no permission for the contacts
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        contacts = loaded;
    }

    public ArrayList getContacts() {
        return contacts;
    }

    public void addContact(ParcelableContactObject contact) {
        contacts.add(contact);
    }

    /** Disposes the loader: drops the contact list and the activity. */
    public void refresh() {
        contacts = new ArrayList();
        activity = null;
    }

    /** Opens the photo behind key (a contact's photo uri); null when there is none. */
    public static Drawable loadPhoto(Activity activity, String key) {
        if (activity == null || key == null || key.isEmpty()) {
            return null;
        }
        try {
            InputStream stream = activity.getContentResolver().openInputStream(Uri.parse(key));
            try {
                return Drawable.createFromStream(stream, key);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (Exception ex) {
            // missing photo or no permission
            return null;
        }
    }

    private static String normalize(String number) {
        return number != null ? PhoneNumberUtils.stripSeparators(number) : "";
    }
}
