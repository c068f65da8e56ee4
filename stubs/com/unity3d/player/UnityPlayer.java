/*
 * Stand-in for Unity's UnityPlayer (no Unity engine here): it holds the current activity and
 * records and prints each message sent to the game.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /**
     * Nothing here sets currentActivity, while Unity's player does.
     */
    public static Activity currentActivity;

    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(gameObject + "." + method + ": " + message);
        System.out.println("[Unity stand-in] " + gameObject + "." + method + ": " + message);
    }
}
