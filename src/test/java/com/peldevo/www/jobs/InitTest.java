package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.peldevo.www.PELDEVO;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initReportsNewUserAndSessionAndSignsLogin() throws Exception {
        launch(null);
        awaitEvent("newuser");

        PELDEVO.getApi().logEventLogin("guest", "google", "player1", 100L, 200L, "stage-3", "12", 500, 20, 3,
                new HashMap<String, String>());
        JSONObject login = awaitEvent("tracklogin");
        assertEquals("player1", login.getString("name"));
        assertEquals(500, login.getInt("coinnum"));

        JSONObject device = login.getJSONObject("device");
        assertEquals("1.2.3", device.getString("appver"));
        assertEquals("3", device.getString("appvercode"));
        assertEquals("com.peldevo.example", device.getString("packagename"));
        assertEquals("en", device.getString("syslanguage"));
        assertEquals("mobile", device.getString("netstatus"));
        assertFalse(device.getString("timezone").isEmpty());
        String adid = device.getString("gps_adid");
        assertFalse(adid.isEmpty());
        assertEquals(adid, device.getString("userid"));
    }
}
