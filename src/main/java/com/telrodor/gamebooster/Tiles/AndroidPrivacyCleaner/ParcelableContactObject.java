/*
 * Contact item that can be written to a Parcel and rebuilt from one. On top of the
 * ParcelableObject base it holds a name, one phone, a photo reference and a list of phone numbers.
 * Setting the name also sets the base subtitle, and setting the photo sets the base description.
 * The field order in writeToParcel must match readFromParcel field by field, or later fields are
 * read into the wrong members.
 */
package com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrodor.gamebooster.GUI.ParcelableObject;

import java.util.ArrayList;

public class ParcelableContactObject extends ParcelableObject {
    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new ParcelableContactObjectCreator();
    private ArrayList phoneNumbers = new ArrayList();
    private String name = "";
    private String phone = "";
    private String photo = "";

    public ParcelableContactObject() {
    }

    public ParcelableContactObject(Parcel parcel) {
        super(parcel);
        readFromParcel(parcel);
    }

    public ArrayList getPhoneNumbers() {
        return this.phoneNumbers;
    }

    public void addPhoneNumber(String phoneNumber) {
        this.phoneNumbers.add(phoneNumber);
    }

    public void setName(String name) {
        this.name = name;
        setSubtitle(this.name);
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
        setDescription(this.photo);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelableFlags) {
        super.writeToParcel(parcel, parcelableFlags);
        parcel.writeString(this.title);
        parcel.writeString(this.name);
        // The number list is written between the name and the phone, and readFromParcel reads it
        // at the same point.
        parcel.writeStringList(this.phoneNumbers);
        parcel.writeString(this.phone);
        parcel.writeString(this.photo);
    }

    @Override
    protected void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        this.title = parcel.readString();
        this.name = parcel.readString();
        parcel.readStringList(this.phoneNumbers);
        this.phone = parcel.readString();
        this.photo = parcel.readString();
    }
}
