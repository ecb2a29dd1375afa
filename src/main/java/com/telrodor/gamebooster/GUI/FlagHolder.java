package com.telrodor.gamebooster.GUI;

/**
 * Simple class to reference a flag.
 *
 */
public class FlagHolder {

    /**
     * Set to true to activate the flag.
     */
    public boolean flag;
}
