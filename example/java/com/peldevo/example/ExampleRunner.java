/*
 * Each wait polls the back end's list of received requests and idles Robolectric's main looper
 * between polls, so work the SDK posts to the main thread gets to run. The first wait covers what
 * onCreate sends and the second what pausing, stopping and trimming memory send. The agencies'
 * URLs are set before the activity is built, and the conversion listener is fetched from
 * AppsFlyerLib only after setup.
 */
package com.peldevo.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldevo.backend.BackendServer;
import com.peldevo.www.http.FTDForwardHttpAgency;
import com.peldevo.www.http.FTDHttpAgency;
import com.sydatix.www.ftlog.FtLogHttpAgency;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the example game under Robolectric against the back-end stand-in: starts the back end with
 * example/forward_rules.json, points the SDK's three agencies at it, launches the activity, hands
 * AppsFlyer's conversion data in, sends the app to the background and prints what the back end and
 * the Facebook, Firebase and AppsFlyer stand-ins received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        BackendServer.Settings settings = new BackendServer.Settings();
        settings.appKey = ExampleActivity.APP_KEY;
        settings.signWay = ExampleActivity.SIGN_WAY;
        settings.rulesFile = "example/forward_rules.json";
        BackendServer backend = BackendServer.start(settings);
        // Set before the activity is built so the first requests from onCreate already go to the
        // local back end; forwarded events go to its /event path.
        FTDHttpAgency.setTmp_httpUrl(backend.getUrl());
        FTDForwardHttpAgency.setTmp_httpUrl(backend.getUrl() + "/event");
        FtLogHttpAgency.setTmp_httpUrl(backend.getUrl());

        ActivityController<ExampleActivity> game = Robolectric.buildActivity(ExampleActivity.class).setup();
        // All three must hold at once: the remote log has finished initialising, a custom event
        // was accepted, and a body carrying way in was accepted.
        waitFor(() -> FtLogHttpAgency.isInit && received(backend, "customevent") && received(backend, "\"way\":\"in\""));
        AppsFlyerLib.getInstance().getConversionListener()
                .onConversionDataSuccess(Collections.<String, Object>singletonMap("media_source", "example_network"));

        // This sequence is what sends the app to the background here; the wait after it expects
        // way out, the paused log line, the attribute send and session_end.
        game.pause().stop();
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        waitFor(() -> received(backend, "\"way\":\"out\"") && received(backend, "game paused")
                && received(backend, "sendagentattribute") && received(backend, "session_end"));

        System.out.println("\n== the back end received ==");
        // The list is read under its own lock, the same one received() takes while scanning it.
        synchronized (backend.received) {
            for (BackendServer.Received r : backend.received) {
                System.out.println(r);
            }
        }
        System.out.println("== Facebook got: " + AppEventsLogger.events);
        System.out.println("== Firebase got: " + FirebaseAnalytics.events);
        System.out.println("== AppsFlyer got: " + AppsFlyerLib.calls);
        backend.stop();
    }

    /**
     * True once any request answered with 200 has a body containing text; requests the back end
     * rejected do not count.
     */
    private static boolean received(BackendServer backend, String text) {
        synchronized (backend.received) {
            for (BackendServer.Received r : backend.received) {
                if (r.code == 200 && r.body.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Polls at most 300 times with 100 ms sleeps, about 30 seconds, idling the main looper each
     * round; throws AssertionError if the condition is still false after that.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the back end did not receive what the example sends");
        }
    }
}
