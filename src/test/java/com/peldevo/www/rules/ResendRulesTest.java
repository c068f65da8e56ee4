/*
 * Checks the resend of custom events the back end refused. Seven events are stored under a wrong
 * key. Each later success resends the five newest stored rows. A resend that fails leaves its rows
 * in place, and successful resends delete them, so two successes empty the table (7 to 2 to 0).
 */
package com.peldevo.www.rules;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.HandlerThread;

import com.peldevo.backend.BackendServer;
import com.peldevo.www.PELDEVO;
import com.peldevo.www.db.FTDDBDataModel;
import com.peldevo.www.db.FTDDBUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResendRulesTest {

    @Test
    public void eachSuccessResendsFiveNewestRowsAndFailedResendsStay() throws Exception {
        launch(null);
        settings.appKey = "wrong-key";
        // All seven are refused and stored as rows.
        for (int i = 0; i < 7; i++) PELDEVO.getApi().logCustomEvent("e" + i, "" + i, null);
        waitFor(() -> rows() == 7);
        List<FTDDBDataModel> stored = FTDDBUtil.getInstance().selectData();
        // Sorting by id puts the five newest rows last, and their names are the expected resend
        // set.
        stored.sort(Comparator.comparingInt(FTDDBDataModel::getId));
        Set<String> newest = new TreeSet<>();
        for (FTDDBDataModel row : stored.subList(2, 7)) newest.add(new JSONObject(row.getBody()).getString("name"));

        // hold the SDK's result thread so the resends start only after the key is wrong again
        CountDownLatch release = new CountDownLatch(1);
        // A blocking task posted to the SDK's "ftd-callback-handler" thread holds back the resend
        // that ok1's success sets off, until the key has been made wrong again. That way all five
        // resends are refused.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("ftd-callback-handler".equals(t.getName())) {
                new Handler(((HandlerThread) t).getLooper()).post(() -> {
                    try { release.await(20, TimeUnit.SECONDS); } catch (InterruptedException e) { }
                });
            }
        }
        settings.appKey = APP_KEY;
        PELDEVO.getApi().logCustomEvent("ok1", "", null);
        waitFor(() -> events("customevent").size() == 1);
        settings.appKey = "wrong-key";
        release.countDown();
        waitFor(() -> refusedAfterOk1().size() == 5);
        // Exactly the five newest were resent, and being refused they stay, so all seven rows
        // remain.
        assertEquals(newest, new TreeSet<>(refusedAfterOk1()));
        assertEquals(7, rows());

        settings.appKey = APP_KEY;
        PELDEVO.getApi().logCustomEvent("ok2", "", null);
        // The success of ok2 resends the five newest with the right key, which deletes them and
        // leaves two rows. Accepted events: ok1 + ok2 + 5 resends = 7.
        waitFor(() -> rows() == 2);
        assertEquals(1 + 1 + 5, events("customevent").size());
        PELDEVO.getApi().logCustomEvent("ok3", "", null);
        // ok3's resend takes the last two rows.
        waitFor(() -> rows() == 0);
    }

    private static int rows() {
        return FTDDBUtil.getInstance().selectData().size();
    }

    /** Names of the custom events the back end refused after it accepted ok1. */
    private static List<String> refusedAfterOk1() {
        // Names stay null until ok1's 200 is seen, so only the 403s after it are collected. If ok1
        // has not arrived yet, an empty list is returned.
        List<String> names = null;
        // The back end appends from its own thread, so the list is read under its lock.
        synchronized (backend.received) {
            for (BackendServer.Received r : backend.received) {
                try {
                    // Bodies without a "name" throw here and are skipped.
                    String name = new JSONObject(r.body).getString("name");
                    if (r.code == 200 && name.equals("ok1")) names = new ArrayList<>();
                    else if (r.code == 403 && names != null) names.add(name);
                } catch (Exception notCustomEvent) {
                    // only custom events are sent with the wrong key
                }
            }
        }
        return names == null ? new ArrayList<>() : names;
    }
}
