/*
 * Four rating levels, declared from NONE through BAD and NORMAL to GOOD.
 */
package com.telrodor.gamebooster.Tiles;

public enum RatingLevel
{
	NONE,
	BAD,
	NORMAL,	 
	GOOD	 
}
