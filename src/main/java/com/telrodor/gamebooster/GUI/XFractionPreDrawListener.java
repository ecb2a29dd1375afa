package com.telrodor.gamebooster.GUI;

import android.view.ViewTreeObserver;

/**
 * Applies the offset set before the first layout, once the width is known. The pivot shares the
 * same listener slot, so it is applied here as well.
 */
class XFractionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final SlidingRelativeLayout owner;

    XFractionPreDrawListener(SlidingRelativeLayout owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {

        owner.getViewTreeObserver().removeOnPreDrawListener(this);
        owner.preDrawListener = null;

        owner.setXFraction(owner.xFraction);
        owner.setXPivotFraction(owner.xPivotFraction);

        return true;
    }
}
