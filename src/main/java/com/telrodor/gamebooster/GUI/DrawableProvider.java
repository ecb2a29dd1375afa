package com.telrodor.gamebooster.GUI;

import android.graphics.drawable.Drawable;

/**
 * Loads the icon of a list row by its key (package name or contact id). Called off the UI thread.
 */
public interface DrawableProvider {

    Drawable loadIcon(String iconName);
}
