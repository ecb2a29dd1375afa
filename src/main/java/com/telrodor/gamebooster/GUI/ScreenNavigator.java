package com.telrodor.gamebooster.GUI;

/**
 * Marks the object that places screens (ScreenManager); a screen only checks whether it has one.
 */
public interface ScreenNavigator
{
}
