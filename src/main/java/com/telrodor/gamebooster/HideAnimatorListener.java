/*
 * Animator listener that, when the hide animation ends, sets the given view to GONE and has the
 * activity refresh its move-back panel. Start, cancel and repeat do nothing.
 */
package com.telrodor.gamebooster;

import android.animation.Animator;
import android.view.View;

class HideAnimatorListener implements Animator.AnimatorListener {

    final MainActivity activity;
    final View view;

    HideAnimatorListener(MainActivity activity, View view) {

        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        view.setVisibility(View.GONE);

        // This runs after the visibility change, so the refresh sees the view already gone.
        activity.refreshMoveBackPanel();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
