package com.telrodor.gamebooster;

import android.view.View;

/**
 * A tap on the splash fades it out.
 */
class SplashClickListener implements View.OnClickListener {

    final MainActivity activity;

    SplashClickListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.fadeOutSplash();
    }
}
