/*
 * Resizes a view from a float ValueAnimator: each frame rounds the value into the given layout
 * params' height.
 */
package com.telrodor.gamebooster.GUI;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class HeightAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final ViewGroup.LayoutParams params;
    final View target;
    final OverheadActionView owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        params.height = Math.round((Float) animation.getAnimatedValue());
        // Changing the height field alone does not remeasure; requestLayout makes the new height
        // take effect.
        target.requestLayout();
    }

    HeightAnimationListener(OverheadActionView oav, ViewGroup.LayoutParams p, View view) {
        owner = oav;
        params = p;
        target = view;
    }
}
