/*
 * Checks that an install referrer broadcast to the example package reaches the AppsFlyer library,
 * whose recorded calls must include "referrer" followed by the raw referrer string.
 */
package com.peldevo.www.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferrerRelayTest {

    @Test
    public void installReferrerBroadcastReachesAppsFlyer() {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage("com.peldevo.example")
                .putExtra("referrer", "utm_source=store&utm_campaign=spring");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to its receiver before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // The assertion message lists every recorded call when it fails.
        assertTrue(AppsFlyerLib.calls.toString(),
                AppsFlyerLib.calls.contains("referrer utm_source=store&utm_campaign=spring"));
    }
}
