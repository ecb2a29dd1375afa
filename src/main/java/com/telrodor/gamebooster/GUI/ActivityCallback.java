package com.telrodor.gamebooster.GUI;

import android.graphics.Bitmap;

/**
 * What the activity offers its panels: a bitmap cache and the splash actions.
 */
public interface ActivityCallback {
    /** Caches the bitmap under id; false (and the bitmap recycled) when id is already cached. */
    boolean cacheBitmap(int id, Bitmap bitmap);

    Bitmap getCachedBitmap(int id);

    /** Fades the splash out. */
    void fadeOutSplash();

    /** Fades the splash out and opens the shown promotion. */
    void openPromotion();
}
