package com.telrodor.gamebooster.GUI;

/**
 * Typen von Tasks welche im Icon Task stecken
 */
enum IconTaskType {
	/**
	 * Lade ein Icon nach
	 */
	ICON,
	/**
	 * Wartet bis der Icon Task fertig ist
	 */
	WaitThread

}
