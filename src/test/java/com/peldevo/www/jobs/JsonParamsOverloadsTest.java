/*
 * Exercises the PELDEVOLogical overloads that take params as a JSON string. For logCustomEvent,
 * valid JSON becomes the params object and invalid JSON becomes empty params. For trackAd, only
 * the call with valid JSON is expected to arrive.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.peldevo.www.logical.PELDEVOLogical;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParamsOverloadsTest {

    /**
     * Polls until a customevent with this name has arrived, then reads the list again to return
     * the first match; the second read can't come up empty once waitFor returns.
     */
    private static JSONObject customEvent(String name) throws InterruptedException {
        waitFor(() -> events("customevent").stream().anyMatch(e -> name.equals(e.optString("name"))));
        return events("customevent").stream().filter(e -> name.equals(e.optString("name"))).findFirst().get();
    }

    @Test
    public void goodJsonGivesParamsAndBadJsonEmptyParams() throws Exception {
        launch(null);
        PELDEVOLogical logical = (PELDEVOLogical) PELDEVOLogical.getInstance();

        logical.logCustomEvent("good", "1", "{\"k\":\"v\"}");
        // The truncated string fails to parse, yet the event is still sent, with an empty params
        // object.
        logical.logCustomEvent("bad", "2", "{\"k\":");
        assertEquals("{\"k\":\"v\"}", customEvent("good").getJSONObject("params").toString());
        assertEquals("{}", customEvent("bad").getJSONObject("params").toString());

        // trackAd's overload only prints bad JSON and sends nothing (meant); the next call is sent.
        logical.trackAd("show", "1", "e", "g", "c", "a", "lv", "ul", "org", 1, 2, 3, "not json");
        logical.trackAd("show", "1", "e", "g", "c", "a", "lv", "ul", "org", 1, 2, 3, "{\"k\":\"v\"}");
        assertEquals("v", awaitEvent("trackad").getJSONObject("params").getString("k"));
        // Exactly one trackad event shows that the call with invalid JSON produced nothing.
        assertEquals(1, events("trackad").size());
    }
}
