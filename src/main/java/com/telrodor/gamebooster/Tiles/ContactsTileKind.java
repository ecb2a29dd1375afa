/*
 * Kinds of contacts tile; the tile's switches handle only CONTACTSLIST.
 */
package com.telrodor.gamebooster.Tiles;

public enum ContactsTileKind
{
	CONTACTSLIST,
	USERLIST
}
