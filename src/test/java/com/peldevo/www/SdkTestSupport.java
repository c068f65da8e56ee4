package com.peldevo.www;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peldevo.backend.BackendServer;
import com.peldevo.www.http.FTDForwardHttpAgency;
import com.peldevo.www.http.FTDHttpAgency;
import com.sydatix.www.ftlog.FtLogHttpAgency;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * One app launch for a test class: the back-end stand-in, the SDK pointed at it and started in
 * debug mode from an activity, and bounded waits for what the SDK's own threads send.
 */
public final class SdkTestSupport {

    public static final String APP_ID = "test-app";
    public static final String APP_KEY = "test-app-key";
    public static final String SIGN_WAY = "ast";

    public static BackendServer backend;
    public static BackendServer.Settings settings;
    public static Activity activity;

    private SdkTestSupport() {
    }

    /** Starts the back end (rules from rulesFile, or none) and points the three agencies at it. */
    public static BackendServer startBackend(String rulesFile) throws Exception {
        settings = new BackendServer.Settings();
        settings.appKey = APP_KEY;
        settings.signWay = SIGN_WAY;
        settings.rulesFile = rulesFile;
        backend = BackendServer.start(settings);
        FTDHttpAgency.setTmp_httpUrl(backend.getUrl());
        // Forward requests use the "/event" path, which the tests pick out by path.
        FTDForwardHttpAgency.setTmp_httpUrl(backend.getUrl() + "/event");
        FtLogHttpAgency.setTmp_httpUrl(backend.getUrl());
        return backend;
    }

    /** An activity of the example app, as the game's launcher. */
    public static Activity newActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        return activity;
    }

    /** Starts the back end and inits the SDK as a game does, then waits for its first two events. */
    public static void launch(String rulesFile) throws Exception {
        startBackend(rulesFile);
        PELDEVO.init(newActivity(), APP_ID, APP_KEY, SIGN_WAY, true);
        // Waiting for these two events leaves the SDK settled before a test acts.
        awaitEvent("newuser");
        awaitEvent("getonlinetime");
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 100 ms, about 20 seconds, idling the main looper so posted work
        // runs.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Checked once more, so a condition met in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until an event queued now has gone out: whatever was queued before it has too. */
    public static void sync() throws InterruptedException {
        // This relies on events going out in queue order; the count taken first tells the new sync
        // event apart.
        int n = events("customevent").size();
        PELDEVO.getApi().logCustomEvent("sync", "" + n, null);
        waitFor(() -> events("customevent").size() > n);
        Thread.sleep(300); // a request sent just before it may still be on its way
    }

    /** The bodies of the events with this action that the back end accepted with 200. */
    public static List<JSONObject> events(String action) {
        List<JSONObject> found = new ArrayList<>();
        // received is filled by the server's threads, so it is read under its lock.
        synchronized (backend.received) {
            for (BackendServer.Received r : backend.received) {
                try {
                    JSONObject body = new JSONObject(r.body);
                    // Only 200 answers on the root path count; a rejected send is not an event.
                    if (r.code == 200 && "/".equals(r.path) && action.equals(body.optString("action"))) {
                        found.add(body);
                    }
                } catch (Exception notJson) {
                    // GET requests and other bodies
                }
            }
        }
        return found;
    }

    /** Waits for the first accepted event with this action and returns it. */
    public static JSONObject awaitEvent(String action) throws InterruptedException {
        waitFor(() -> !events(action).isEmpty());
        // Returns the earliest event even when more with this action have arrived.
        return events(action).get(0);
    }
}
