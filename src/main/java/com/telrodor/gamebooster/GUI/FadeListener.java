package com.telrodor.gamebooster.GUI;

import android.animation.Animator;
import android.view.View;

/**
 * Ends a fade-in of the list snapshot: clears the owner's fadingIn flag and puts the live list
 * back in place of the snapshot.
 */
class FadeListener implements Animator.AnimatorListener {

    final OverheadActionView owner;
    final View view;

    FadeListener(OverheadActionView owner, View view) {

        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        owner.fadingIn = false;
        owner.switchLayout(true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
