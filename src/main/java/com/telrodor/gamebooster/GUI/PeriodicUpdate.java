package com.telrodor.gamebooster.GUI;

/**
 * Runnable, welches die Liste des BoostScreen aktualisiert
 */
class PeriodicUpdate implements Runnable {
    final BoostScreen owner;

    PeriodicUpdate(BoostScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        //Liste holen
	    if (owner.canGoBack()) {
		    //Liste darf refreshed werden
		    owner.refresh(false, true);
	    }
        // Independent of the refresh check; views are updated only once the animation has
        // finished.
        if (owner.animationFinished) {
            owner.updateViews();
        }
    }
}
