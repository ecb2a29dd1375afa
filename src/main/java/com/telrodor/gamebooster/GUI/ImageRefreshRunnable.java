/*
 * Runs on the owner's UI handler to show the final big icon and move the pending text into the
 * result text, which leaves the pending text empty.
 */
package com.telrodor.gamebooster.GUI;

import android.support.v4.content.ContextCompat;

class ImageRefreshRunnable implements Runnable {

    final ImageRefreshTask task;

    @Override
    public void run() {
        if (task.icon != null)
            task.icon.setImageDrawable(ContextCompat.getDrawable(TelrodorApp.getApplication(), task.owner.bigIconRes));

        task.owner.setResult(task.owner.pendingText, "", task.owner.bigIconRes, task.owner.smallIconRes);
    }

    ImageRefreshRunnable(ImageRefreshTask irt) {
        task = irt;
    }
}
