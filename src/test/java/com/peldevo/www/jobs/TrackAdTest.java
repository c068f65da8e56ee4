/*
 * Checks that trackAd sends a trackad event with each positional argument under its own key, from
 * the type and ad type through the level ids to the coin, diamond and star counts.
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
public class TrackAdTest {

    @Test
    public void adIsReportedUnderTheSdkKeys() throws Exception {
        launch(null);
        // Argument order: type, adtype, entryid, adid, adplatform, positionid, levelid, userlevel,
        // toplevelid, coinnum, diamondnum, starnum; the trailing null passes no params.
        PELDEVO.getApi().trackAd("show", "video", "shop", "ad-7", "admob", "pos-2", "level-4", "9", "level-8",
                10, 20, 30, null);

        JSONObject event = awaitEvent("trackad");
        assertEquals("show", event.getString("type"));
        assertEquals("video", event.getString("adtype"));
        assertEquals("shop", event.getString("entryid"));
        assertEquals("ad-7", event.getString("adid"));
        assertEquals("admob", event.getString("adplatform"));
        assertEquals("pos-2", event.getString("positionid"));
        assertEquals("level-4", event.getString("levelid"));
        assertEquals("9", event.getString("userlevel"));
        assertEquals("level-8", event.getString("toplevelid"));
        assertEquals(10, event.getInt("coinnum"));
        assertEquals(20, event.getInt("diamondnum"));
        assertEquals(30, event.getInt("starnum"));
    }
}
