package com.telrodor.gamebooster.GUI;

import android.graphics.Color;

/**
 * One sub item (column) of a ParcelableObject: a title, a subtitle, their colour, a text size for
 * the subtitle (-1 keeps the view's size) and a visibility flag.
 */
public class ItemEntry {

    final ParcelableObject owner;
    String title = "";
    String subtitle = "";
    int color = Color.BLACK;
    float value = -1.0f;
    boolean enabled = true;

    public ItemEntry(ParcelableObject owner, String title, String subtitle) {
        this.owner = owner;
        this.title = title;
        this.subtitle = subtitle;
    }

    public ItemEntry(ParcelableObject owner, String title, String subtitle, int color) {
        this(owner, title, subtitle);
        this.color = color;
    }
}
