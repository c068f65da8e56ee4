/*
 * Checks that requests signed under sign way "vts" are accepted by the back end, which is given
 * the same sign way. It then recomputes the header's sign from its version and time and the app
 * key.
 */
package com.peldevo.www.rules;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.peldevo.backend.BackendServer;
import com.peldevo.www.PELDEVO;
import com.peldevo.www.http.HttpServiceHeader;
import com.peldevo.www.utils.MD5Util;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignWayTest {

    @Test
    public void signFollowsTheSignWayOrder() throws Exception {
        startBackend(null);
        // The back end and init get the same sign way, so both build the sign in the same order.
        settings.signWay = "vts";
        PELDEVO.init(newActivity(), APP_ID, APP_KEY, "vts", true);
        awaitEvent("getonlinetime");
        synchronized (backend.received) {
            for (BackendServer.Received r : backend.received) {
                // Every request to "/" must come back 200, which means the back end accepted its
                // sign.
                if ("/".equals(r.path)) {
                    assertEquals(r.toString(), 200, r.code);
                }
            }
        }

        Map<String, String> header = HttpServiceHeader.getInstance().getHeader();
        assertEquals("1.2.3", header.get("ver"));
        assertEquals(APP_ID, header.get("appid"));
        // The expected sign is the MD5 of the version, then the header's time, then the app key.
        assertEquals(MD5Util.toMD5("1.2.3" + header.get("time") + APP_KEY), header.get("sign"));
    }
}
