package com.telrodor.gamebooster.GUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Container of the live list. OverheadActionView swaps it for a bitmap of itself while its
 * animations run.
 */
public class AnimRelativeLayout extends RelativeLayout {

    public AnimRelativeLayout(Context context) {
        super(context);
    }

    public AnimRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Draws the layout into a new bitmap on every call; the caller recycles the previous one.
     * Returns null while the layout has no size yet.
     */
    public Bitmap getSnapshot() {

        if (getWidth() <= 0 || getHeight() <= 0)
            return null;

        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));

        return bitmap;
    }
}
