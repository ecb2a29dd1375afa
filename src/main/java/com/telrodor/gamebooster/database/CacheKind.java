package com.telrodor.gamebooster.database;

/**
 * Kind of cached data; DatabaseHelper keeps one table per kind.
 */
public enum CacheKind {
    CPUDATA,
    PROCESSRESTARTLIST,
    NEWSFEED,
    MAINTABLE,
    USERS
}
