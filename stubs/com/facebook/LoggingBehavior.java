/*
 * Stand-in for the Facebook SDK's LoggingBehavior (the real SDK can't be had here).
 */
package com.facebook;

/**
 * Only APP_EVENTS exists here; the SDK's enum has more values.
 */
public enum LoggingBehavior {
    APP_EVENTS
}
