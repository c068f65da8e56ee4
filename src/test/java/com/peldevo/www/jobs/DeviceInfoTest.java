/*
 * getDeviceInfo must hand its callback JSON with the app's version, package name and label, plus a
 * non-empty gps_adid. Its gps_adid and userid must match the device block of the first
 * getonlinetime event.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.peldevo.www.PELDEVO;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void callbackGetsTheDeviceBlockAsJson() throws Exception {
        launch(null);
        AtomicReference<String> answer = new AtomicReference<>();
        // The callback may run on another thread; the AtomicReference publishes the value, and
        // waitFor polls until it is set.
        PELDEVO.getApi().getDeviceInfo(answer::set);
        waitFor(() -> answer.get() != null);

        JSONObject info = new JSONObject(answer.get());
        assertEquals("1.2.3", info.getString("appver"));
        assertEquals("com.peldevo.example", info.getString("packagename"));
        assertEquals("Example Game", info.getString("appname"));
        assertFalse(info.getString("gps_adid").isEmpty());
        JSONObject sent = events("getonlinetime").get(0).getJSONObject("device");
        // The two must agree, so the callback and the reported events use the same device values.
        assertEquals(sent.getString("gps_adid"), info.getString("gps_adid"));
        assertEquals(sent.getString("userid"), info.getString("userid"));
    }
}
