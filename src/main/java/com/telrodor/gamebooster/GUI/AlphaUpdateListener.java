/*
 * Copies each animated float of a ValueAnimator into the target view's alpha, so the animator's
 * from and to values act as alpha levels.
 */
package com.telrodor.gamebooster.GUI;

import android.animation.ValueAnimator;
import android.view.View;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final View target;
    final OverheadActionView owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alphaValue = (float) animation.getAnimatedValue();
        target.setAlpha(alphaValue);
    }

    AlphaUpdateListener(OverheadActionView oav, View view) {
        owner = oav;
        target = view;
    }
}
