/*
 * Checks that logEventCompletedTutorial sends a tracktutorial event carrying each argument under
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
public class TutorialTest {

    @Test
    public void completedTutorialIsReported() throws Exception {
        launch(null);
        // Argument order: type, state, channel, levelid, userlevel, abtest, times, userfrom, then
        // null for params.
        PELDEVO.getApi().logEventCompletedTutorial("done", "finished", "store", "level-1", "5", "B", 2, "ad", null);

        JSONObject event = awaitEvent("tracktutorial");
        assertEquals("done", event.getString("type"));
        assertEquals("finished", event.getString("state"));
        assertEquals("store", event.getString("channel"));
        assertEquals("level-1", event.getString("levelid"));
        assertEquals("5", event.getString("userlevel"));
        assertEquals("B", event.getString("abtest"));
        assertEquals(2, event.getInt("times"));
        assertEquals("ad", event.getString("userfrom"));
    }
}
