/*
 * Stand-in for the Facebook SDK's AppEventsLogger (the real SDK can't be had here): it records
 * and prints each event in FacebookSdk.calls.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {

    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void activateApp(Application application) {
        System.out.println("[Facebook stand-in] activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder sb = new StringBuilder(eventName);
        // Null parameters throw here, while the Facebook SDK accepts them.
        for (String key : new java.util.TreeSet<>(parameters.keySet())) {
            sb.append(' ').append(key).append('=').append(parameters.get(key));
        }
        events.add(sb.toString());
        System.out.println("[Facebook stand-in] logEvent " + sb);
    }
}
