/*
 * Walks app sessions through the lifecycle hooks. Launch reports a getonlinetime in event and
 * starts a heartbeat whose end time is kept in shared preferences. A screen-off broadcast reports
 * the matching out event and clears the heartbeat, and a new activity reports a second in.
 * onTrimMemory with UI_HIDDEN then reports its out, and each out must repeat the intime of the in
 * that opened it.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static com.peldevo.www.logical.PELDEVOLogical.mSharedPreferencesHelper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void resumeReportsInAndScreenOffOrTrimMemoryReportOut() throws Exception {
        launch(null);
        JSONObject in = awaitEvent("getonlinetime");
        assertEquals("in", in.getString("way"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10)); // the heartbeat period
        // Once the main looper has advanced by one period, the stored heartbeat end time must be
        // non-zero.
        waitFor(() -> heartbeat() > 0);

        Application app = activity.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> sessions().size() == 2);
        JSONObject out = sessions().get(1);
        assertEquals("out", out.getString("way"));
        // An out pairs with its in through the same intime, and its outtime may not be earlier
        // than that intime.
        assertEquals(in.getString("intime"), out.getString("intime"));
        assertTrue(out.getLong("outtime") >= in.getLong("intime"));
        waitFor(() -> heartbeat() == 0); // the heartbeat ends with the session

        // the game comes back a minute after it left
        long past = System.currentTimeMillis() / 1000 - 60;
        // Stored times are in seconds, matching currentTimeMillis / 1000 above, so the new
        // activity has to report a fresh in as the third session event.
        mSharedPreferencesHelper.put("appIntime", past);
        mSharedPreferencesHelper.put("appOuttime", past);
        newActivity();
        waitFor(() -> sessions().size() == 3);
        JSONObject in2 = sessions().get(2);
        assertEquals("in", in2.getString("way"));

        // The UI_HIDDEN trim level is a second way, besides screen-off, to end a session with an
        // out event.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        waitFor(() -> sessions().size() == 4);
        assertEquals("out", sessions().get(3).getString("way"));
        assertEquals(in2.getString("intime"), sessions().get(3).getString("intime"));
    }

    /**
     * Session events in arrival order; index 0 is the launch in.
     */
    private static List<JSONObject> sessions() {
        return events("getonlinetime");
    }

    private static long heartbeat() {
        // Reads the stored end time, with 0 when nothing is stored, and casts the untyped stored
        // value back to long.
        return (long) mSharedPreferencesHelper.getSharedPreference("app_heartbeat_end_time", 0L);
    }
}
