/*
 * Checks the retry path. An event the back end refuses is stored as a FTDDBUtil row with datastate
 * 1. After the key is restored, the next successful send also delivers the stored event and
 * empties the table.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.peldevo.www.PELDEVO;
import com.peldevo.www.db.FTDDBUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResendTest {

    @Test
    public void failedEventIsStoredAndResentAfterTheNextSuccess() throws Exception {
        launch(null);
        settings.appKey = "wrong-key"; // the back end now answers 403: bad sign
        PELDEVO.getApi().logCustomEvent("lost", "1", null);
        // The single stored row is the refused event, and its body is the full event JSON.
        waitFor(() -> FTDDBUtil.getInstance().selectData().size() == 1);
        JSONObject row = new JSONObject(FTDDBUtil.getInstance().selectData().get(0).getBody());
        assertEquals("customevent", row.getString("action"));
        assertEquals("lost", row.getString("name"));
        assertEquals("1", row.getString("datastate"));
        // The refused event must not be among the events the back end accepted.
        assertEquals(0, events("customevent").size());

        settings.appKey = APP_KEY;
        PELDEVO.getApi().logCustomEvent("found", "2", null);
        waitFor(() -> events("customevent").size() == 2);
        // Both events arrived and the table is empty again, so the stored row was removed once it
        // was resent.
        waitFor(() -> FTDDBUtil.getInstance().selectData().isEmpty());
        JSONObject resent = null;
        for (JSONObject e : events("customevent")) if ("lost".equals(e.getString("name"))) resent = e;
        // The resent event keeps the datastate 1 from its stored body.
        assertEquals("1", resent.getString("datastate"));
    }
}
