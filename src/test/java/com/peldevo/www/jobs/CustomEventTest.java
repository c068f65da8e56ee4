/*
 * logCustomEvent must reach the back end as a customevent whose name, id and params come from its
 * three arguments.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.peldevo.www.PELDEVO;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomEventTest {

    @Test
    public void customEventIsReported() throws Exception {
        launch(null);
        PELDEVO.getApi().logCustomEvent("boss_defeated", "boss-1", Collections.singletonMap("boss", "dragon"));

        JSONObject event = awaitEvent("customevent");
        assertEquals("boss_defeated", event.getString("name"));
        assertEquals("boss-1", event.getString("id"));
        // The parameter map is sent as a nested JSON object, for example boss=dragon.
        assertEquals("dragon", event.getJSONObject("params").getString("boss"));
    }
}
