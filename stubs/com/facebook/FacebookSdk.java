/*
 * Stand-in for the Facebook SDK's FacebookSdk (the real SDK can't be had here): it records and
 * prints what it is given, with the members this project calls.
 */
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FacebookSdk {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static boolean initialized;

    static void record(String call) {
        calls.add(call);
        System.out.println("[Facebook stand-in] " + call);
    }

    public static void setAutoInitEnabled(boolean flag) {
        record("setAutoInitEnabled " + flag);
    }

    public static void setAutoLogAppEventsEnabled(boolean flag) {
        record("setAutoLogAppEventsEnabled " + flag);
    }

    public static void setAdvertiserIDCollectionEnabled(boolean flag) {
        record("setAdvertiserIDCollectionEnabled " + flag);
    }

    public static void setIsDebugEnabled(boolean flag) {
        record("setIsDebugEnabled " + flag);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        record("addLoggingBehavior " + behavior);
    }

    public static void setApplicationId(String applicationId) {
        record("setApplicationId " + applicationId);
    }

    /**
     * This only records the call and sets the flag, ignoring the context; the Facebook SDK reads
     * its settings through the context.
     */
    public static void sdkInitialize(Context context) {
        record("sdkInitialize");
        initialized = true;
    }

    public static void fullyInitialize() {
        record("fullyInitialize");
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
