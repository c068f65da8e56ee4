/*
 * Checks that logEventRegist sends a trackregist event with the channel and name arguments and the
 * given map under params.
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
public class RegisterTest {

    @Test
    public void registrationIsReported() throws Exception {
        launch(null);
        PELDEVO.getApi().logEventRegist("google", "player1", Collections.singletonMap("source", "ad"));

        // awaitEvent returns the trackregist event once it has reached the back end.
        JSONObject event = awaitEvent("trackregist");
        assertEquals("google", event.getString("channel"));
        assertEquals("player1", event.getString("name"));
        assertEquals("ad", event.getJSONObject("params").getString("source"));
    }
}
