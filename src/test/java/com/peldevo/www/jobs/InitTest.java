/*
 * Checks the events sent at launch: a getonlinetime event whose way is in, a newuser event with a
 * non-empty newtime, and the device block on the session event with app version, package,
 * language, network status, timezone and advertising id.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initReportsNewUserAndSessionWithTheDeviceBlock() throws Exception {
        launch(null);

        JSONObject in = awaitEvent("getonlinetime");
        assertEquals("in", in.getString("way"));
        assertFalse(awaitEvent("newuser").getString("newtime").isEmpty());

        JSONObject device = in.getJSONObject("device");
        assertEquals("1.2.3", device.getString("appver"));
        assertEquals("3", device.getString("appvercode"));
        assertEquals("com.peldevo.example", device.getString("packagename"));
        assertEquals("en", device.getString("syslanguage"));
        assertEquals("mobile", device.getString("netstatus"));
        assertFalse(device.getString("timezone").isEmpty());
        // The advertising id must be non-empty and is also sent as userid, so the two fields are
        // compared.
        String adid = device.getString("gps_adid");
        assertFalse(adid.isEmpty());
        assertEquals(adid, device.getString("userid"));
    }
}
