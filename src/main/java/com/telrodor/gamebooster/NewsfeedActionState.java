package com.telrodor.gamebooster;

/**
 * Life cycle of a newsfeed item, stored by ordinal in the newsfeeds table.
 */
public enum NewsfeedActionState {
    DOWNLOADED,
    NOTIFIED,
    SHOWN
}
