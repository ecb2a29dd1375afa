package com.telrodor.gamebooster;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmaps by resource id. The budget and the entry sizes are in KiB.
 */
class BitmapCache extends LruCache<Integer, Bitmap> {

    BitmapCache(MainActivity activity, int maxSizeKiB) {

        super(maxSizeKiB);
    }

    @Override
    protected int sizeOf(Integer key, Bitmap value) {
        return value.getByteCount() / 1024;
    }
}
