/*
 * Run from a background executor, it does no view work itself and only posts the refresh to the
 * owner's uiHandler.
 */
package com.telrodor.gamebooster.GUI;

import android.widget.ImageView;

class ImageRefreshTask implements Runnable {

    final ImageView icon;
    final OverheadActionView owner;

    @Override
    public void run() {
        owner.uiHandler.post(new ImageRefreshRunnable(this));
    }

    ImageRefreshTask(OverheadActionView oav, ImageView iv) {
        owner = oav;
        icon = iv;
    }
}
