/*
 * Checks the SDK's uncaught-exception handler. It must pass the throwable on to the handler
 * installed before launch, save a getonlinetime "out" record carrying the exception in the local
 * database and reset currentInTime to 0. The next event must send that record and leave the table
 * empty.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static com.peldevo.www.logical.PELDEVOLogical.mSharedPreferencesHelper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.peldevo.www.PELDEVO;
import com.peldevo.www.db.FTDDBUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    @Test
    public void crashCachesTheSessionOutAndSendsItAfterTheNextSuccess() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // Set before launch so the SDK keeps it as the handler to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e)); // the platform's handler
        launch(null);
        JSONObject in = awaitEvent("getonlinetime");

        RuntimeException crash = new RuntimeException("boom");
        // Calls the handler directly on the test thread instead of throwing, so the test keeps
        // running afterwards.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn.get(0));
        assertEquals(1, FTDDBUtil.getInstance().selectData().size());
        JSONObject row = new JSONObject(FTDDBUtil.getInstance().selectData().get(0).getBody());
        assertOut(in, row);
        assertEquals(0L, mSharedPreferencesHelper.getSharedPreference("currentInTime", 0L));

        // A fresh event after the crash is what makes the cached record go out.
        PELDEVO.getApi().logCustomEvent("relaunch", "1", null);
        waitFor(() -> events("getonlinetime").size() == 2);
        assertOut(in, events("getonlinetime").get(1));
        // The row is deleted only after that upload succeeds.
        waitFor(() -> FTDDBUtil.getInstance().selectData().isEmpty());
    }

    /**
     * The record closes the session opened by the first getonlinetime: way "out", datastate "1",
     * the same intime, and the exception message under params.
     */
    private static void assertOut(JSONObject in, JSONObject out) throws Exception {
        assertEquals("out", out.getString("way"));
        assertEquals("1", out.getString("datastate"));
        assertEquals(in.getLong("intime"), out.getLong("intime"));
        assertEquals("boom", out.getJSONObject("params").getString("exception"));
    }
}
