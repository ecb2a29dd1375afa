package com.telrodor.gamebooster.GUI;

/**
 * The analytics trackers TelrodorApp can create.
 */
public enum TrackerType {
    APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
}
