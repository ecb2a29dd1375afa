/*
 * An empty public class with no fields or methods.
 */
package com.telrodor.gamebooster.Tiles;

public class TileStub
{
}
