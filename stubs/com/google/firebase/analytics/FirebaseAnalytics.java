/*
 * Stand-in for Firebase Analytics (the real SDK can't be had here): it records and prints each
 * event it is given.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class FirebaseAnalytics {

    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * This only prints, and logEvent keeps recording after false; Firebase Analytics stops
     * collecting events while disabled.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        System.out.println("[Firebase stand-in] setAnalyticsCollectionEnabled " + enabled);
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder(name);
        for (String key : new TreeSet<>(params.keySet())) {
            sb.append(' ').append(key).append('=').append(params.get(key));
        }
        events.add(sb.toString());
        System.out.println("[Firebase stand-in] logEvent " + sb);
    }
}
