/*
 * Cached user record that travels in a Parcel. On top of the ParcelableObject base it holds ids, a
 * display name, a number, an email, a photo and the PhoneSource it came from. Each setter ignores
 * null, so no setter can make a field null; fields keep their empty-string defaults, and the
 * source keeps UNKNOWN. findBySource picks the first record of a given source from a list.
 * writeToParcel and readFromParcel must keep the same field order.
 */
package com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrodor.gamebooster.GUI.ParcelableObject;

import java.util.ArrayList;
import java.util.Iterator;

public class ParcelableUserObject extends ParcelableObject {
    public static final Parcelable.Creator CREATOR = new ParcelableUserObjectCreator();
    private String userId = "";
    private String displayName = "";
    private String number = "";
    private String email = "";
    private String photo = "";
    private PhoneSource source = PhoneSource.UNKNOWN;
    private String dbId = "";

    public ParcelableUserObject() {
    }

    public ParcelableUserObject(Parcel parcel) {
        super(parcel);
        readFromParcel(parcel);
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String id) {
        if (id != null) {
            dbId = id;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String id) {
        if (id != null) {
            userId = id;
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        if (name != null) {
            displayName = name;
        }
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String num) {
        if (num != null) {
            number = num;
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String emailAddr) {
        if (emailAddr != null) {
            email = emailAddr;
        }
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photoUri) {
        if (photoUri != null) {
            photo = photoUri;
        }
    }

    public PhoneSource getSource() {
        return source;
    }

    public void setSource(PhoneSource src) {
        if (src != null) {
            source = src;
        }
    }

    /**
     * Returns the first user, in list order, whose source is the same enum constant as src. A null
     * list, a null src or no match gives null. Every element is cast to ParcelableUserObject.
     */
    public static ParcelableUserObject findBySource(ArrayList users, PhoneSource src) {
        if (users != null && src != null) {
            Iterator iterator = users.iterator();
            while (iterator.hasNext()) {
                ParcelableUserObject user = (ParcelableUserObject) iterator.next();
                if (user.getSource() == src) {
                    return user;
                }
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelableFlags) {
        super.writeToParcel(parcel, parcelableFlags);
        parcel.writeString(title);
        parcel.writeString(displayName);
        parcel.writeString(number);
        parcel.writeString(email);
        parcel.writeString(photo);
        // The source is stored by its constant name, so SIM is written as "SIM". Renaming a
        // PhoneSource constant breaks parcels that were written with the old name.
        parcel.writeString(source.name());
        parcel.writeString(userId);
        parcel.writeString(dbId);
    }

    @Override
    protected void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        title = parcel.readString();
        displayName = parcel.readString();
        number = parcel.readString();
        email = parcel.readString();
        photo = parcel.readString();
        // valueOf throws IllegalArgumentException when the name matches no constant, and
        // NullPointerException when the string read is null.
        source = PhoneSource.valueOf(parcel.readString());
        userId = parcel.readString();
        dbId = parcel.readString();
    }
}
