package com.telrodor.gamebooster.GUI;

/**
 * Each method acts on one panel. isActive reports whether that panel is currently active, and
 * getTitle returns its name.
 */
public interface ViewController {
    /**
     * Refresh auf einem Panel durchfuehren.
     */
    void refresh();

    /**
     * Parameter anzeigen
     */
    void showInfo(ViewType viewType);

    /**
     * Ein Panel wird gestartet
     */
    void showDetails(ActionStatus panelId);


	/**
	 * Hint auf einem Panel anzeigen.
	 */
	void showMessage(String message);

    /**
     * Zeigt einen Dialog an
     */
    void showDialog(boolean cancellable, String text, String caption, String name);

    /**
     * Gibt zurueck, ob ein ViewController gerade aktiv ist
     */
    boolean isActive();

    /**
     * Gibt den Namen des Panels zurueck
     */
    String getTitle();


}
