/*
 * Parcelable.Creator for ParcelableUserObject. createFromParcel and newArray forward to typed
 * helpers, which build one record from a Parcel or an array of null slots.
 */
package com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableUserObjectCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return create(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ParcelableUserObject create(Parcel parcel) {
        return new ParcelableUserObject(parcel);
    }

    public ParcelableUserObject[] createArray(int size) {
        return new ParcelableUserObject[size];
    }
}
