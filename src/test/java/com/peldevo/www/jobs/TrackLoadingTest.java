/*
 * Checks that trackEventLoading sends a trackloading event with the success flag as issuccess and
 * the given map under params.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldevo.www.PELDEVO;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackLoadingTest {

    @Test
    public void loadingIsReported() throws Exception {
        launch(null);
        // A one-entry map is enough to see the params passed through.
        PELDEVO.getApi().trackEventLoading(true, Collections.singletonMap("step", "assets"));

        JSONObject event = awaitEvent("trackloading");
        assertTrue(event.getBoolean("issuccess"));
        assertEquals("assets", event.getJSONObject("params").getString("step"));
    }
}
