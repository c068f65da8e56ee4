/*
 * Checks that trackProduct sends a trackproduct event carrying each of its fourteen values under
 * its own key.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.peldevo.www.PELDEVO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackProductTest {

    @Test
    public void productIsReportedUnderTheSdkKeys() throws Exception {
        launch(null);
        // Argument order: type, proptype, propid, propname, propnum, propnewnum, scene, levelid,
        // userlevel, uniqueid, source, abtest, toplevelid, inlevel, then null for params. The
        // distinct values make a swap between fields visible.
        PELDEVO.getApi().trackProduct("use", "booster", "prop-1", "hammer", 2, 5, "shop", "level-4", "9",
                "u-1", "reward", "A", "level-8", "level-5", null);

        JSONObject event = awaitEvent("trackproduct");
        assertEquals("use", event.getString("type"));
        assertEquals("booster", event.getString("proptype"));
        assertEquals("prop-1", event.getString("propid"));
        assertEquals("hammer", event.getString("propname"));
        assertEquals(2, event.getInt("propnum"));
        assertEquals(5, event.getInt("propnewnum"));
        assertEquals("shop", event.getString("scene"));
        assertEquals("level-4", event.getString("levelid"));
        assertEquals("9", event.getString("userlevel"));
        assertEquals("u-1", event.getString("uniqueid"));
        assertEquals("reward", event.getString("source"));
        assertEquals("A", event.getString("abtest"));
        assertEquals("level-8", event.getString("toplevelid"));
        assertEquals("level-5", event.getString("inlevel"));
    }
}
