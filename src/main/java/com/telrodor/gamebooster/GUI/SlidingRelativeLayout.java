/*
 * Lets the horizontal offset and the horizontal pivot be set as fractions of the layout's size and
 * converts them to pixels. When the size is still 0 before the first layout, the fraction is
 * stored and a pre-draw listener is registered instead.
 */
package com.telrodor.gamebooster.GUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class SlidingRelativeLayout extends RelativeLayout {

    float xFraction = 0.0f;
    float xPivotFraction = 0.0f;
    /**
     * Shared by both setters: while it is non-null, neither setter registers another listener.
     */
    ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    public SlidingRelativeLayout(Context context) {
        super(context);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setXFraction(float fraction) {

        this.xFraction = fraction;

        if (getWidth() == 0) {

            if (this.preDrawListener == null) {
                this.preDrawListener = new XFractionPreDrawListener(this);

                getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
            }
        } else {
            // Example: width 400 and fraction 0.5 give a translation of 200 pixels; negative
            // fractions move left.
            float translationX = getWidth() * this.xFraction;
            setTranslationX(translationX);
        }
    }

    public float getXFraction() {
        return this.xFraction;
    }

    public void setXPivotFraction(float pivotFraction) {

        this.xPivotFraction = pivotFraction;

        if (getWidth() == 0 || getHeight() == 0) {

            if (this.preDrawListener == null) {
                this.preDrawListener = new PivotPreDrawListener(this);

                getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
            }
        } else {
            float pivotX = this.xPivotFraction * getWidth();
            // The vertical pivot is always the middle, e.g. height 300 gives 150.
            float pivotY = 0.5f * getHeight();
            setPivotX(pivotX);
            setPivotY(pivotY);
        }
    }

    public float getXPivotFraction() {
        return this.xPivotFraction;
    }
}
