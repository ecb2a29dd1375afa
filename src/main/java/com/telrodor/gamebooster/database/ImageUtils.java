package com.telrodor.gamebooster.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telrodor.gamebooster.GUI.TelrodorApp;

/**
 * Bitmap decoding from a file path, a resource id or a byte array (the first one given of resId,
 * data, path). A null context means the application context.
 */
public class ImageUtils {

    /** Returns {width, height} in px without decoding the pixels; {-1, -1} or {0, 0} on failure. */
    public static int[] getImageSize(Context context, String path, Integer resId, byte[] data, BitmapFactory.Options options) {
        BitmapFactory.Options bounds = options != null ? options : new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        loadBitmap(context, path, resId, data, bounds);
        return new int[]{bounds.outWidth, bounds.outHeight};
    }

    /** Decodes the image; null on failure. */
    public static Bitmap loadBitmap(Context context, String path, Integer resId, byte[] data, BitmapFactory.Options options) {
        try {
            if (resId != null) {
                Context ctx = context != null ? context : TelrodorApp.getAppContext();
                return BitmapFactory.decodeResource(ctx.getResources(), resId, options);
            }
            if (data != null) {
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
            if (path != null) {
                return BitmapFactory.decodeFile(path, options);
            }
        } catch (Exception | OutOfMemoryError ex) {
            // falls through to null, as for an image that cannot be decoded
        }
        return null;
    }

    /** Decodes a resource scaled to reqWidth x reqHeight, or unscaled when either is -1; null on failure. */
    public static Bitmap decodeBitmap(int resId, int reqWidth, int reqHeight) {
        Bitmap bitmap = loadBitmap(null, null, resId, null, null);
        try {
            if (bitmap != null && reqWidth > 0 && reqHeight > 0) {
                return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
            }
        } catch (Exception | OutOfMemoryError ex) {
            return null;
        }
        return bitmap;
    }
}
