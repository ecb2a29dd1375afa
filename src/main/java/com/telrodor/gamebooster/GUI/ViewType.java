package com.telrodor.gamebooster.GUI;

/**
 * Enumeration to control which view shall be shown.
 *
 */
public enum ViewType {

    /**
     * NONE selects no view; the others each name one view.
     */
    NONE,
    SYSTEMBOOSTERLIST,
    CONTACTS,
    SETTINGS
}
