/*
 * Checks that logEventLogin sends a tracklogin event carrying each argument under its own key,
 * with the given map under params.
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
public class LoginTest {

    @Test
    public void loginIsReportedSigned() throws Exception {
        launch(null);
        // Arguments in order: type, channel, name, intime, outtime, toplevelid, userlevel,
        // coinnum, diamondnum, starnum, then the params map.
        PELDEVO.getApi().logEventLogin("guest", "google", "player1", 100L, 200L, "stage-3", "12", 500, 20, 3,
                Collections.singletonMap("server", "eu"));

        // the back end only accepts a body whose sign header matches the app key and sign way
        JSONObject event = awaitEvent("tracklogin");
        assertEquals("guest", event.getString("type"));
        assertEquals("google", event.getString("channel"));
        assertEquals("player1", event.getString("name"));
        assertEquals(100L, event.getLong("intime"));
        assertEquals(200L, event.getLong("outtime"));
        assertEquals("stage-3", event.getString("toplevelid"));
        assertEquals("12", event.getString("userlevel"));
        assertEquals(500, event.getInt("coinnum"));
        assertEquals(20, event.getInt("diamondnum"));
        assertEquals(3, event.getInt("starnum"));
        assertEquals("eu", event.getJSONObject("params").getString("server"));
    }
}
