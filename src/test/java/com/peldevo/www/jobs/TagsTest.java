/*
 * Checks that tags set through setTags appear in the device block of the events sent after them,
 * starting from an empty list.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.peldevo.www.PELDEVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagsTest {

    @Test
    public void tagsAreInTheDeviceBlockOfEveryLaterEvent() throws Exception {
        launch(null);
        assertEquals("[]", awaitEvent("getonlinetime").getJSONObject("device").getString("tags"));

        // Tags are trimmed and de-duplicated in first-seen order: "vip", " beta ", "vip" gives
        // [vip, beta].
        PELDEVO.getApi().setTags("vip", " beta ", "vip");
        PELDEVO.getApi().logCustomEvent("open_shop", "1", null);
        assertEquals("[vip, beta]", awaitEvent("customevent").getJSONObject("device").getString("tags"));

        // A later call adds to the earlier tags rather than replacing them.
        PELDEVO.getApi().setTags("whale");
        PELDEVO.getApi().trackEventLoading(true, null);
        assertEquals("[vip, beta, whale]", awaitEvent("trackloading").getJSONObject("device").getString("tags"));
    }
}
