/*
 * Checks that logEventPurchase sends a trackrevenue event that keeps each argument under its key:
 * the two ints as usdprice and price, and the three booleans as istrial, istest and isscalp.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldevo.www.PELDEVO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void purchaseIsReportedAsRevenue() throws Exception {
        launch(null);
        // The last argument is a null params map.
        PELDEVO.getApi().logEventPurchase("googleplay", "order-1", "gem pack", 199, 1500, "JPY", true, false, true, null);

        JSONObject event = awaitEvent("trackrevenue");
        assertEquals("googleplay", event.getString("channel"));
        assertEquals("order-1", event.getString("itemid"));
        assertEquals("gem pack", event.getString("itemname"));
        assertEquals(199, event.getInt("usdprice"));
        assertEquals(1500, event.getInt("price"));
        assertEquals("JPY", event.getString("currency"));
        assertTrue(event.getBoolean("istrial"));
        assertFalse(event.getBoolean("istest"));
        assertTrue(event.getBoolean("isscalp"));
        // A null map still yields an empty params object rather than a missing key.
        assertEquals(0, event.getJSONObject("params").length());
    }
}
