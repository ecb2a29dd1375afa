/*
 * Names two sort modes, StringMethod and NumberStringMethod.
 */
package com.telrodor.gamebooster.GUI;

public enum SortMethod
{
    StringMethod,
    NumberStringMethod
}
