/*
 * Parcelable.Creator for ParcelableContactObject. The untyped createFromParcel and newArray calls
 * are forwarded to typed helpers.
 */
package com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableContactObjectCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return create(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ParcelableContactObject create(Parcel parcel) {
        return new ParcelableContactObject(parcel);
    }

    /**
     * Every slot of the new array starts out null.
     */
    public ParcelableContactObject[] createArray(int size) {
        return new ParcelableContactObject[size];
    }
}
