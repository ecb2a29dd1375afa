package com.telrodor.gamebooster.GUI;

/**
 * Alle Sortorder, welche fuer Programme, Anrufe etc pp. sinnig sind
 * sind hier definiert.
 */
public enum SortMode {
	/**
	 * Nach Name aufsteigend
	 */
	NAMEUP,
	/**
	 * Nach Namen absteigend
	 */
	NAMEDOWN,
  /**
   * Nach Batterie aufsteigend
   */
AKKUUP,
  /**
   * Nach Batterie absteigend
   */
  AKKUDOWN,
  /**
   * Nach CPU Leistung aufsteigend
   */
CPUUP,
  /**
   * Nach CPU Leistung absteigend
   */
  CPUDOWN,
  /**
   * Nach RAM Verbrauch aufsteigend
   */
RAMUP,
  /**
   * Nach RAM Verbrauch absteigend
   */
  RAMDOWN,
  /**
   * Nach Telefonnummer aufsteigend
   */
TELNUMBERUP,
  /**
   * Nach Telefonnummer absteigend
   */
  TELNUMBERDOWN,
  /**
   * Nach dem Kontaktstatus
   */
  CONTACTSTATE;
}
