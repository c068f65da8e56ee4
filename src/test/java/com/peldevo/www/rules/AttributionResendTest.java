/*
 * Checks that attribution data which the back end refuses is stored in the FTDDBUtil table and
 * resent after a later request succeeds. Once resent, that data counts as the report for its
 * channel. A second sendAttributeData for the same channel is then not sent at all, even though a
 * custom event sent after it does reach the back end.
 */
package com.peldevo.www.rules;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.peldevo.www.PELDEVO;
import com.peldevo.www.db.FTDDBUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttributionResendTest {

    @Test
    public void resentAttributionCountsAsReportedForItsChannel() throws Exception {
        launch(null);
        // A wrong app key makes the back end refuse the attribution, so it is kept as one stored
        // row.
        settings.appKey = "wrong-key";
        PELDEVO.getApi().sendAttributeData("appsflyer", new JSONObject().put("media_source", "fb"));
        waitFor(() -> FTDDBUtil.getInstance().selectData().size() == 1);

        settings.appKey = APP_KEY;
        // With the right key restored, this successful event is what sets off the resend of the
        // stored attribution row.
        PELDEVO.getApi().logCustomEvent("next", "1", null);
        waitFor(() -> events("sendagentattribute").size() == 1);
        waitFor(() -> FTDDBUtil.getInstance().selectData().isEmpty());

        // A new media source on the same "appsflyer" channel, sent after the resend succeeded.
        PELDEVO.getApi().sendAttributeData("appsflyer", new JSONObject().put("media_source", "google"));
        PELDEVO.getApi().logCustomEvent("sync", "2", null);
        waitFor(() -> events("customevent").size() == 2);
        Thread.sleep(300); // a report queued before the sync event would be here by now
        // Only the resent "fb" report reached the back end, so the "google" data was never
        // reported.
        assertEquals(1, events("sendagentattribute").size());
        assertEquals("fb", events("sendagentattribute").get(0).getJSONObject("attributiondata").getString("media_source"));
    }
}
