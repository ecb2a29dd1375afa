/*
 * Tile kinds, carried by CleanResult and ProgressEvent; BoostTask passes one as its ordinal.
 */
package com.telrodor.gamebooster.Tiles;

public enum ProcessTileType
{
	/**
	 * BoostTask decodes ordinals with values(), so inserting or reordering constants changes which
	 * type a running task gets back.
	 */
	PROCESSLIST
}
