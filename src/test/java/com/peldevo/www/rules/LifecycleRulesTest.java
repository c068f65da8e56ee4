/*
 * Checks the "getonlinetime" session reports. An "in" that comes soon after an "out" is not
 * reported, but its time is kept for the next "out". A session that ended without its "out" is
 * reported at the next foreground with datastate "1". The second test checks that a HandlerTimer
 * started without a period runs its task once and does not post it again.
 */
package com.peldevo.www.rules;

import static com.peldevo.www.SdkTestSupport.*;
import static com.peldevo.www.logical.PELDEVOLogical.mSharedPreferencesHelper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.peldevo.www.utils.HandlerTimer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecycleRulesTest {

    @Test
    public void inWithin30sOfOutIsNotReportedAndMissedOutIsReportedLater() throws Exception {
        launch(null);
        // UI_HIDDEN sends the app to the background. The "in" from launch plus this "out" make two
        // session reports.
        activity.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        waitFor(() -> sessions().size() == 2);

        // back within 30 s of the out: no in, but its time is kept for the next out
        mSharedPreferencesHelper.put("appIntime", now() - 60);
        newActivity();
        sync();
        assertEquals(2, sessions().size());
        // The time of the unreported "in" is kept under currentInTime, which the next "out" uses
        // as its intime.
        long suppressedIn = stored("currentInTime");
        assertTrue(suppressedIn > 0);
        // Screen-off also ends the session and sends the "out".
        activity.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> sessions().size() == 3);
        sync(); // the out's bookkeeping is done
        assertEquals("out", sessions().get(2).getString("way"));
        assertEquals(suppressedIn, sessions().get(2).getLong("intime"));

        // a session that died without its out: reported at the next foreground, datastate 1
        long in = now() - 600, beat = now() - 500;
        // currentInTime and app_heartbeat_end_time left in place mimic a session whose "out" was
        // never sent. The asserts below show that the report takes its outtime from the last
        // heartbeat.
        mSharedPreferencesHelper.put("currentInTime", in);
        mSharedPreferencesHelper.put("app_heartbeat_end_time", beat);
        mSharedPreferencesHelper.put("appOuttime", now() - 60);
        newActivity();
        waitFor(() -> sessions().size() == 5);
        JSONObject missed = null;
        // The missed "out" and the new "in" can arrive in either order, so datastate picks out the
        // missed report.
        for (JSONObject s : sessions().subList(3, 5)) {
            if (s.has("datastate")) missed = s; else assertEquals("in", s.getString("way"));
        }
        assertEquals("1", missed.getString("datastate"));
        assertEquals("out", missed.getString("way"));
        assertEquals(in, missed.getLong("intime"));
        assertEquals(beat, missed.getLong("outtime"));
    }

    @Test
    public void timerWithoutPeriodRunsItsTaskOnce() {
        Handler handler = new Handler(Looper.getMainLooper());
        int[] runs = {0};
        // Only a delay is given, with no period.
        HandlerTimer timer = new HandlerTimer(handler, 1, TimeUnit.SECONDS);
        HandlerTimer.TimerTask task = timer.schedule(() -> runs[0]++);
        timer.start(task);
        // Runs the one posted task. Afterwards the handler holds no repost of it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(1, runs[0]);
        assertFalse(handler.hasCallbacks(task));
    }

    private static List<JSONObject> sessions() {
        return events("getonlinetime");
    }

    private static long stored(String key) {
        // The cast to long holds because the times are stored as longs with 0L as the fallback.
        return (long) mSharedPreferencesHelper.getSharedPreference(key, 0L);
    }

    private static long now() {
        // Seconds, the unit of the stored session times.
        return System.currentTimeMillis() / 1000;
    }
}
