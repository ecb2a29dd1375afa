/*
 * Fades a view by copying each animated value of a ValueAnimator into its alpha; the animator must
 * produce Float values, or the cast throws.
 */
package com.telrodor.gamebooster;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Applies the animated value to the view's alpha.
 */
class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final View view;

    FadeUpdateListener(MainActivity activity, View view) {

        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setAlpha((Float) animation.getAnimatedValue());
    }
}
