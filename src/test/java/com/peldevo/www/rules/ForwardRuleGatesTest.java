/*
 * Checks the gates that decide whether a forward rule fires. The match count limits how often a
 * rule passes, the install-days window ties a rule to the install time in shared preferences, and
 * events flagged as backfilled are not forwarded. Rules are matched directly first. Then they are
 * loaded into EventForwardRulesManager, so ForwardRulesMatchManager forwards an event to Firebase
 * and reports the outcome as a "customevent".
 */
package com.peldevo.www.rules;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdevent.ForwardRulesMatchManager;
import com.peldevo.www.thirdevent.config.EventForwardRule;
import com.peldevo.www.thirdevent.config.EventForwardRulesManager;
import com.peldevo.www.utils.JSONUtil;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForwardRuleGatesTest {

    /**
     * Three rules on two actions. The "fw" rule forwards to an unknown channel "Nowhere" and to
     * Firebase, with a name that takes ${n} from the event.
     */
    private static final String RULES = "[{\"id\":\"once\",\"action\":\"t\",\"symbol\":\"3\",\"count\":\"1\","
            + "\"conditions\":[],\"forwards\":[]},"
            + "{\"id\":\"week\",\"action\":\"t\",\"symbol\":\"4\",\"count\":\"1\",\"install_days\":\"7\","
            + "\"conditions\":[],\"forwards\":[]},"
            + "{\"id\":\"fw\",\"action\":\"f\",\"symbol\":\"4\",\"count\":\"1\",\"conditions\":[],"
            + "\"forwards\":[{\"channel\":\"Nowhere\",\"name\":\"x\",\"params\":{}},"
            + "{\"channel\":\"Firebase\",\"name\":\"fw_${n}\",\"params\":{}}]}]";

    @Test
    public void matchCountInstallDaysAndBackfillGateTheForward() throws Exception {
        launch(null); // the back end has no rules: the rules below are the SDK's only ones
        List<?> rules = JSONUtil.json2List(RULES, EventForwardRule.class);
        EventForwardRule once = (EventForwardRule) rules.get(0);
        EventForwardRule week = (EventForwardRule) rules.get(1);
        JSONObject event = new JSONObject().put("action", "t");

        assertTrue("first match", once.match(event));
        // Under symbol 3 with count 1, only the first match passes.
        assertFalse("second match, count = 1", once.match(event));

        assertTrue("installed now", week.match(event));
        // The install time is stored in seconds. Thirty days back lies outside the rule's
        // seven-day window.
        long monthAgo = System.currentTimeMillis() / 1000 - 30L * 24 * 3600;
        PELDEVOLogical.mSharedPreferencesHelper.put("install_time", monthAgo);
        assertFalse("installed 30 days ago", week.match(event));

        // The same rule set is loaded into the manager, which forwardEventData matches against.
        EventForwardRulesManager.getInstance().init(RULES);
        // An event with datastate "1" is treated as backfilled, so nothing reaches Firebase.
        ForwardRulesMatchManager.getInstance().forwardEventData(new JSONObject("{\"action\":\"f\",\"n\":1,\"datastate\":\"1\"}"));
        assertTrue("backfilled", FirebaseAnalytics.events.isEmpty());
        ForwardRulesMatchManager.getInstance().forwardEventData(new JSONObject("{\"action\":\"f\",\"n\":2}"));
        // The event's n = 2 fills ${n}, giving "fw_2" in FirebaseAnalytics.events.
        assertEquals("[fw_2]", FirebaseAnalytics.events.toString());
        JSONObject report = awaitEvent("customevent");
        assertEquals("fw_2", report.getString("name"));
        // The report lists each channel's outcome, and the unknown channel is marked "Not
        // available".
        assertEquals("Not available", report.getJSONObject("params").getString("Nowhere"));
    }
}
