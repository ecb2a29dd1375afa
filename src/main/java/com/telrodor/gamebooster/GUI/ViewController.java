package com.telrodor.gamebooster.GUI;

/**
 * Each method acts on one panel. isNotificationStart reports whether the app was started from the
 * boost notification, and getNotificationText returns that notification's text.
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
    void showDetails(ActionStatus status);


	/**
	 * Oeffnet eine URL.
	 */
	void openUrl(String url);

    /**
     * Setzt das Tracking des Zurueck-Buttons
     */
    void setBackTracking(boolean enabled, String category, String action, String label);

    /**
     * Gibt zurueck, ob die App aus der Benachrichtigung gestartet wurde
     */
    boolean isNotificationStart();

    /**
     * Gibt den Text der Benachrichtigung zurueck
     */
    String getNotificationText();


}
