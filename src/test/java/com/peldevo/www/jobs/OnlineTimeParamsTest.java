/*
 * Checks how setOnlineTimeParams calls combine. Maps set before launch are merged key by key, with
 * later values replacing earlier ones. The merged map is carried on the newuser event and the
 * first getonlinetime event. A change made after launch shows up on the out event sent at
 * onTrimMemory.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.ComponentCallbacks2;

import com.peldevo.www.PELDEVO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineTimeParamsTest {

    @Test
    public void mergedParamsGoWithNewUserAndSessionEvents() throws Exception {
        // The activity is created first so there is one to pass to setOnlineTimeParams before
        // launch.
        newActivity();
        PELDEVO.getApi().setOnlineTimeParams(activity, params("a", "1", "c", "5"));
        PELDEVO.getApi().setOnlineTimeParams(activity, params("a", "2", "b", "3"));
        launch(null);

        // Trace: {a:1,c:5} then {a:2,b:3} gives a=2 from the second call, b=3 as a new key and c=5
        // kept from the first.
        String merged = "{\"a\":\"2\",\"b\":\"3\",\"c\":\"5\"}";
        assertParams(merged, awaitEvent("newuser"));
        assertParams(merged, awaitEvent("getonlinetime"));

        // Only c changes here, so the out event must carry a=2, b=3 and c=6.
        PELDEVO.getApi().setOnlineTimeParams(activity, params("c", "6"));
        activity.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        waitFor(() -> events("getonlinetime").size() == 2);
        JSONObject out = events("getonlinetime").get(1);
        assertEquals("out", out.getString("way"));
        assertParams("{\"a\":\"2\",\"b\":\"3\",\"c\":\"6\"}", out);
    }

    /**
     * Builds a map from alternating key and value arguments; an odd count throws when kv[i + 1]
     * runs past the end.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    /**
     * Compares by size and by the keys a, b and c, so key order in the JSON doesn't matter; get
     * throws JSONException if either object lacks one of them.
     */
    private static void assertParams(String expected, JSONObject event) throws Exception {
        JSONObject params = event.getJSONObject("params");
        JSONObject want = new JSONObject(expected);
        assertEquals(want.length(), params.length());
        for (String key : new String[]{"a", "b", "c"}) assertEquals(want.get(key), params.get(key));
    }
}
