/*
 * Shows each integer from a ValueAnimator as the owner's percentage text; the animator must
 * produce Integer values for the cast to succeed.
 */
package com.telrodor.gamebooster.GUI;

import android.animation.ValueAnimator;

class ProgressTextListener implements ValueAnimator.AnimatorUpdateListener {

    final OverheadActionView owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.setProgressText((Integer) animation.getAnimatedValue());
    }

    ProgressTextListener(OverheadActionView oav) {
        owner = oav;
    }
}
