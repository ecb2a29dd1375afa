/*
 * Rebuilds ParcelableObject instances from a Parcel and sizes arrays of them, as Android's
 * Parcelable.Creator contract requires.
 */
package com.telrodor.gamebooster.GUI;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableObjectCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new ParcelableObject(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableObject[size];
    }
}
