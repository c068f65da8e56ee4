/*
 * Runs one SDK launch, then reads the strings that AppsFlyerLib records in calls to check four
 * paths. Conversion data must become one sendagentattribute report, one listener callback and a
 * stored copy. SDK events must map to logEvent calls. Purchase validation must answer its
 * listener. Withdrawing privacy consent must set the sharing filter.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.peldevo.www.PELDEVO;
import com.peldevo.www.api.AFPurchaseValidatorListener;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.logical.PELDEVOLogical;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {

    /**
     * Matching by prefix lets a check ignore the trailing map entries; locking calls keeps the
     * scan from racing the SDK threads that append to it.
     */
    private static boolean called(String prefix) {
        synchronized (AppsFlyerLib.calls) {
            return AppsFlyerLib.calls.stream().anyMatch(c -> c.startsWith(prefix));
        }
    }

    @Test
    public void eventsAttributionValidationAndPrivacyReachAppsFlyer() throws Exception {
        launch(null);
        // launch has already waited for newuser and getonlinetime, so init with exampleDevKey and
        // start must have been recorded by then.
        assertTrue(called("init exampleDevKey") && called("start"));

        List<String> heard = new ArrayList<>();
        PELDEVO.getApi().setOnAttributeListener(new FTAttributionListener() {
            public void onAttributionChanged(String json, String format) { heard.add(json); }
            public void onAppOpenAttribution(String json, String format) { }
        });
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("media_source", "fb");
        // Delivers conversion data through the listener the SDK registered on the library, in the
        // way the library itself would.
        AppsFlyerLib.getInstance().getConversionListener().onConversionDataSuccess(conversion);
        JSONObject report = awaitEvent("sendagentattribute");
        assertEquals("appsflyer", report.getString("channel"));
        assertEquals("fb", report.getJSONObject("attributiondata").getString("media_source"));
        // The attribution listener receives the map as JSON text, once.
        assertEquals("[{\"media_source\":\"fb\"}]", heard.toString());
        assertEquals("fb", new JSONObject(PELDEVO.getApi().getAttributionData(activity, "appsflyer")).getString("media_source"));
        // The stored copy under "sendagentattribute" plus the channel marks appsflyer as reported,
        // so the second delivery just below may only be stored.
        waitFor(() -> !"".equals(PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("sendagentattributeappsflyer", "")));
        AppsFlyerLib.getInstance().getConversionListener().onConversionDataSuccess(conversion);

        Map<String, String> params = Collections.singletonMap("k", "v");
        PELDEVO.getApi().logEventLogin("guest", "google", "player1", 100L, 200L, "stage-3", "12", 500, 20, 3, params);
        PELDEVO.getApi().logEventPurchase("gp", "order-1", "gems", 199, 300, "EUR", false, true, false, params);
        PELDEVO.getApi().logCustomEvent("level_up", "e1", params);
        PELDEVOLogical.afSendEvent("af_share", new HashMap<>(params));
        // Login parameters arrive in key order, the extra k=v among them; only the leading part is
        // compared.
        assertTrue(called("logEvent af_login {coinnum=500, diamondnum=20, intime=100, k=v, "));
        assertTrue(called("logEvent af_purchase {af_currency=EUR, af_revenue=150.0, "));
        assertTrue(called("logEvent level_up {eventId=e1, eventName=level_up, k=v}"));
        assertTrue(called("logEvent af_share {k=v}"));
        // Waiting for the custom event's upload gives any second attribution report time to
        // arrive, so the count of one means the repeat delivery sent nothing.
        awaitEvent("customevent");
        assertEquals(1, events("sendagentattribute").size());

        List<String> validation = new ArrayList<>();  // answered at once by the stand-in
        PELDEVO.getApi().afValidateAndTrackInAppPurchase("public-key", "signature", "{}", "1.99", "USD", params,
                new AFPurchaseValidatorListener() {
                    public void onValidateInApp() { validation.add("ok"); }
                    public void onValidateInAppFailure(String error) { validation.add("failure"); }
                });
        // The listener has already been answered, with the failure branch, when the call returns.
        assertEquals("[failure]", validation.toString());
        assertTrue(called("validateAndLogInAppPurchase 1.99 USD"));

        // Agreeing leaves sharing untouched; only withdrawing consent records
        // setSharingFilterForAllPartners.
        PELDEVOLogical.setUserIsAgreePrivacyPolicy(activity, true);
        assertFalse(called("setSharingFilterForAllPartners"));
        PELDEVOLogical.setUserIsAgreePrivacyPolicy(activity, false);
        assertTrue(called("setSharingFilterForAllPartners"));
    }
}
