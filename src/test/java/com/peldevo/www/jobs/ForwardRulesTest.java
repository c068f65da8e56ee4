/*
 * Launches against a back end loaded with a rules file. The SDK must fetch forward rules from
 * /event with its app id and version and store them. A matching login must then go to the Firebase
 * and Facebook loggers as login_lv_12 and be reported as a customevent, while tracklogin still
 * carries the level.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldevo.www.PELDEVO;
import com.peldevo.www.logical.PELDEVOLogical;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForwardRulesTest {

    @Test
    public void matchingLoginIsForwardedAndReportedAsCustomEvent() throws Exception {
        launch("src/test/resources/forward_rules_login.json");
        // The login below is matched only once the rules are stored, so the test waits for them
        // first.
        waitFor(() -> !"".equals(PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("forward_rules", "")));
        JSONObject asked;
        synchronized (backend.received) {
            // The first /event request is the rules query; the lock keeps the scan from racing
            // requests that are still arriving.
            asked = new JSONObject(backend.received.stream().filter(r -> "/event".equals(r.path)).findFirst().get().body);
        }
        assertEquals(APP_ID, asked.getString("app_id"));
        assertEquals("1.2.3", asked.getString("app_ver"));

        PELDEVO.getApi().logEventLogin("guest", "google", "player1", 100L, 200L, "stage-3", "12", 500, 20, 3,
                new HashMap<String, String>());

        JSONObject report = awaitEvent("customevent");
        assertEquals("login_lv_12", report.getString("name"));
        // The parameters forwarded to Firebase are reported as JSON text under params.
        assertEquals("{\"coins\":\"500\"}", report.getJSONObject("params").getString("Firebase"));
        assertEquals("[login_lv_12 coins=500]", FirebaseAnalytics.events.toString());
        assertEquals("[login_lv_12 from=google]", AppEventsLogger.events.toString());
        assertEquals("12", awaitEvent("tracklogin").getString("userlevel"));
    }
}
