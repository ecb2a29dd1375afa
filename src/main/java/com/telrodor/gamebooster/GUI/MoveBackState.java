package com.telrodor.gamebooster.GUI;

/**
 * What the splash panel shows: the what's-new message (button fades the splash) or a newsfeed
 * promotion (confirm button opens it).
 */
public enum MoveBackState {
    WHATSNEW, NEWSFEED
}
