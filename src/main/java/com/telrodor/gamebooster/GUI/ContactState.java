package com.telrodor.gamebooster.GUI;

/**
 * State of a contact row. Stored by ordinal in the users table, so the order must stay fixed.
 */
public enum ContactState {
    UNKNOWN,
    INVITE,
    INVITED,
    PAUSE,
    PLAYS,
    ONLINE,
    OFFLINE
}
