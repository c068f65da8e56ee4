/*
 * Checks FtServerLog against a local back end that sets level 2. init first sends a GET to a
 * status path built from the app id and the advertising id. Of the info, warn and error lines,
 * only two are posted to /logger, at levels 2 and 3. The warn line carries app id, device id,
 * platform, tag and message.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.peldevo.backend.BackendServer;
import com.sydatix.www.ftlog.FtLogHttpAgency;
import com.sydatix.www.ftlog.FtServerLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerLogTest {

    @Test
    public void statusFetchedThenLinesSentFromServerLevel() throws Exception {
        BackendServer.Settings settings = new BackendServer.Settings();
        // The level the back end returns decides which lines are posted; the info line is expected
        // to be dropped.
        settings.level = "2";
        backend = BackendServer.start(settings);
        FtLogHttpAgency.setTmp_httpUrl(backend.getUrl());

        FtServerLog.init(newActivity(), "log-app", true);
        // Logged before init finishes; the exact count of two posted lines below leaves no room
        // for it to be sent as well.
        FtServerLog.e("android", "early", "before status");
        waitFor(() -> FtLogHttpAgency.isInit);
        String gaid = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        // The expected status path ends with the advertising id, read here in the same way.
        assertEquals("GET /logger/status/log-app/" + gaid, backend.received.get(0).method + " " + backend.received.get(0).path);

        FtServerLog.i("android", "t-i", "info line");
        FtServerLog.w("android", "t-w", "warn line");
        FtServerLog.e("android", "t-e", "error line");
        waitFor(() -> logLines().size() >= 2);
        // The extra wait lets any further line arrive, so asserting exactly two lines is
        // meaningful.
        Thread.sleep(500);
        List<JSONObject> lines = logLines();
        assertEquals(2, lines.size());
        // Lines may arrive in either order, so the warn line is picked by its level.
        JSONObject warn = "2".equals(lines.get(0).getString("level")) ? lines.get(0) : lines.get(1);
        assertEquals("log-app", warn.getString("app_id"));
        assertEquals(gaid, warn.getString("device_id"));
        assertEquals("android", warn.getString("platform_type"));
        assertEquals("t-w", warn.getString("tag"));
        assertEquals("warn line", warn.getString("msg"));
        // Levels are sorted before comparing, so arrival order doesn't matter.
        assertEquals("[2, 3]", levels(lines));
    }

    /**
     * Collects the bodies of requests to exactly /logger as JSON; the status request has a longer
     * path and is skipped.
     */
    static List<JSONObject> logLines() {
        List<JSONObject> lines = new ArrayList<>();
        // Locks the list itself so reading it can't overlap a request being added by the server.
        synchronized (backend.received) {
            for (BackendServer.Received r : backend.received) {
                if ("/logger".equals(r.path)) {
                    try {
                        lines.add(new JSONObject(r.body));
                    } catch (Exception e) {
                        // A body that isn't JSON fails the test and shows that body.
                        throw new AssertionError(r.body);
                    }
                }
            }
        }
        return lines;
    }

    private static String levels(List<JSONObject> lines) {
        List<String> levels = new ArrayList<>();
        for (JSONObject line : lines) {
            // optString gives an empty string for a line with no level, which sorts first.
            levels.add(line.optString("level"));
        }
        levels.sort(null);
        return levels.toString();
    }
}
