/*
 * Lets a tap on the toolbar logo launch the game, but only when the fragment is visible, cleaning
 * mode is off, and the action button still shows the start text. The tag passed marks the logo as
 * the source.
 */
package com.telrodor.gamebooster.GUI;

import android.view.View;

import com.telrodor.boost.R;

/**
 * Startet das Game ueber das Logo
 */
class LogoClickListener implements View.OnClickListener {
    final BaseBoostFragment owner;
    final ButtonView button;

    LogoClickListener(BaseBoostFragment owner, ButtonView button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        //pruefen ob wir im StartState sind
        if (owner.isVisible()) {
            if (!owner.isCleaningMode()) {
                String start = owner.getResources().getString(R.string.button_start_text);
                String current = button.getButtonText();

                if (current.equals(start)) {
                    owner.launchGameApp("Clean_LogoButton");
                }
            }
        }
    }
}
