package com.telrodor.gamebooster.GUI;

import com.telrodor.boost.R;

/**
 * Listener auf dem Action Button. Startet das Game oder sendet Analytics im CleaningMode.
 */
class ActionButtonListener implements ClickListener {

    /**
     * Enhaelt Referenz auf Fragemnt.
     */
    final BaseBoostFragment owner;
    final ButtonView button;

    ActionButtonListener(BaseBoostFragment owner, ButtonView button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick() {
        // In cleaning mode a click only tracks analytics and never launches.
        if (!owner.isCleaningMode()) {
            //pruefen ob wir im StartState sind
            String start = owner.getResources().getString(R.string.button_start_text);
            // getButtonText must not return null, since equals is called on it.
            String current = button.getButtonText();

            // Launching requires the start text, which updateActionButton sets.
            if (current.equals(start)) {
                owner.launchGameApp("Clean_Button");
            }
        } else {
            //der Clean Button wurde gedrueckt, analytics senden
            AnalyticsTracker.trackEvent(true,
                    owner.screenName,
	              "Clean_"+ owner.tileName,
                    owner.tileName+"_Clean_Button");
        }
    }
}
