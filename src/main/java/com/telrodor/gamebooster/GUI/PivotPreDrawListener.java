package com.telrodor.gamebooster.GUI;

/**
 * Applies the pivot set before the first layout, once the size is known. The offset shares the
 * same listener slot, so both are applied, as the offset's listener does.
 */
class PivotPreDrawListener extends XFractionPreDrawListener {

    PivotPreDrawListener(SlidingRelativeLayout owner) {
        super(owner);
    }
}
