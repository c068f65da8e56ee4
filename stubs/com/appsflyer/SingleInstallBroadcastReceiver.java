/*
 * Stand-in for AppsFlyer's install referrer receiver (the real SDK can't be had here): it records
 * and prints each referrer it is handed.
 */
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SingleInstallBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppsFlyerLib.record("referrer " + intent.getStringExtra("referrer"));
    }
}
