/*
 * Exercises sendAttributeData. The first result for a channel becomes one sendagentattribute event
 * carrying the channel, an id and the data, and is stored under "sendagentattribute" plus the
 * channel. Later results for a reported channel only replace the stored copy, and
 * getAttributionData reads that copy back.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.peldevo.www.PELDEVO;
import com.peldevo.www.logical.PELDEVOLogical;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    @Test
    public void attributionIsReportedOncePerChannelAndReadBack() throws Exception {
        launch(null);
        PELDEVO.getApi().sendAttributeData("appsflyer", new JSONObject().put("media_source", "fb"));
        JSONObject report = awaitEvent("sendagentattribute");
        assertEquals("appsflyer", report.getString("channel"));
        // For appsflyer the id carries the configured dev key.
        assertEquals("exampleDevKey", report.getString("id"));
        assertEquals("fb", report.getJSONObject("attributiondata").getString("media_source"));
        // The stored copy must exist before the next call, or the channel would not yet count as
        // reported.
        waitFor(() -> !stored("appsflyer").isEmpty());

        // a later result for the same channel is only stored; another channel is reported
        PELDEVO.getApi().sendAttributeData("appsflyer", new JSONObject().put("media_source", "google"));
        PELDEVO.getApi().sendAttributeData("tenjin", new JSONObject().put("media_source", "tj"));
        // Two reports means the first appsflyer one and tenjin's.
        waitFor(() -> events("sendagentattribute").size() == 2);
        Thread.sleep(300); // a second appsflyer report, queued before tenjin's, would be here by now
        assertEquals(2, events("sendagentattribute").size());
        // Index 1 is tenjin, so the second appsflyer result produced no event.
        assertEquals("tenjin", events("sendagentattribute").get(1).getString("channel"));
        // The stored copy still moved from fb to google.
        assertEquals("google", new JSONObject(stored("appsflyer")).getString("media_source"));

        String read = PELDEVO.getApi().getAttributionData(activity, "appsflyer");
        assertEquals("google", new JSONObject(read).getString("media_source"));
        assertEquals("tj", new JSONObject(PELDEVO.getApi().getAttributionData(activity, "tenjin"))
                .getString("media_source"));
    }

    /**
     * Reads the raw preference; "" when the channel was never stored.
     */
    private static String stored(String channel) {
        return PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("sendagentattribute" + channel, "").toString();
    }
}
