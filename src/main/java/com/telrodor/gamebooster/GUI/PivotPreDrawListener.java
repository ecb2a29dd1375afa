package com.telrodor.gamebooster.GUI;

import android.view.ViewTreeObserver;

/**
 * Applies the pivot set before the first layout, once the size is known. The offset shares the
 * same listener slot, so it is applied here as well.
 */
class PivotPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final SlidingRelativeLayout owner;

    PivotPreDrawListener(SlidingRelativeLayout owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {

        owner.getViewTreeObserver().removeOnPreDrawListener(this);
        owner.preDrawListener = null;

        owner.setXPivotFraction(owner.xPivotFraction);
        owner.setXFraction(owner.xFraction);

        return true;
    }
}
