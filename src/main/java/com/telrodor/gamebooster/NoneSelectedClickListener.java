package com.telrodor.gamebooster;

import android.view.View;

import com.telrodor.gamebooster.GUI.ActionStatus;

class NoneSelectedClickListener implements View.OnClickListener
{
    final MainActivity activity;

    NoneSelectedClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Taps are ignored while the status provider is null or blocked. Details are reset to
        // NOTHING before settings open.
        if ((activity.statusProvider != null) && !activity.statusProvider.isBlocked())
        {
            activity.showDetails(ActionStatus.NOTHING);
            activity.openSettings();
        }
    }
}
