/*
 * Where a user record's phone data came from. ParcelableUserObject defaults to UNKNOWN.
 */
package com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner;

public enum PhoneSource {
    UNKNOWN,
    SIM,
    MANUEL,
    CURSOR;
}
