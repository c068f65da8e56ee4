/*
 * Checks that trackLevel sends a tracklevel event carrying each of its fourteen values under its
 * own key.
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
public class TrackLevelTest {

    @Test
    public void levelIsReportedUnderTheSdkKeys() throws Exception {
        launch(null);
        // Argument order: type, levelid, userlevel, activityid, playtimes, leveltype, result,
        // source, abtest, usepropcont, toplevelid, coinnum, diamondnum, starnum, then null for
        // params. Every value is distinct, so two swapped fields would fail.
        PELDEVO.getApi().trackLevel("start", "level-4", "9", "event-1", 3, "boss", "win", "map", "A", "bomb",
                "level-8", 10, 20, 30, null);

        JSONObject event = awaitEvent("tracklevel");
        assertEquals("start", event.getString("type"));
        assertEquals("level-4", event.getString("levelid"));
        assertEquals("9", event.getString("userlevel"));
        assertEquals("event-1", event.getString("activityid"));
        assertEquals(3, event.getInt("playtimes"));
        assertEquals("boss", event.getString("leveltype"));
        assertEquals("win", event.getString("result"));
        assertEquals("map", event.getString("source"));
        assertEquals("A", event.getString("abtest"));
        assertEquals("bomb", event.getString("usepropcont"));
        assertEquals("level-8", event.getString("toplevelid"));
        assertEquals(10, event.getInt("coinnum"));
        assertEquals(20, event.getInt("diamondnum"));
        assertEquals(30, event.getInt("starnum"));
    }
}
