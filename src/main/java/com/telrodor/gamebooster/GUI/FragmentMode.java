/*
 * Two display modes a screen fragment can take: fullscreen or tile.
 */
package com.telrodor.gamebooster.GUI;

public enum FragmentMode
{
	FULLSCREEN, TILE
}
