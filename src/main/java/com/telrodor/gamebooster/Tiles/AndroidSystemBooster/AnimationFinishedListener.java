/*
 * Receives the result of the rating-popup check that ProcessListFragment starts when its animation
 * finishes. On a true result, and only while the fragment still has an activity, it fills the
 * fragment's popup header and middle content text and shows it through NetworkUtils.showPopup.
 */
package com.telrodor.gamebooster.Tiles.AndroidSystemBooster;

import android.app.Activity;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.GUI.TelrodorApp;
import com.telrodor.gamebooster.GUI.PopupElement;
import com.telrodor.gamebooster.events.EventDispatcher;
import com.telrodor.gamebooster.database.NetworkUtils;

class AnimationFinishedListener extends EventDispatcher{

    final ProcessListFragment parentFragment;

    AnimationFinishedListener(ProcessListFragment _fragment){
        parentFragment = _fragment;
    }

    @Override
    public void onEvent(String eventType, Object value){
        // The value is unboxed as Boolean, so a null or non-Boolean value throws here.
        if((Boolean)value){
            Activity activity = parentFragment.getActivity();
            // A detached fragment has no activity, and then nothing is shown.
            if(activity != null){
                parentFragment.mPopup.setText(PopupElement.POPUP_HEADERMIDDLE, R.string.textView_processlist_popup_header);
                parentFragment.mPopup.setText(PopupElement.POPUP_CONTENTTOPMIDDLE, R.string.textView_processlist_popup_content2);
                NetworkUtils.showPopup(TelrodorApp.getApplication(), activity, parentFragment.mPopup);
            }

        }
    }
}
