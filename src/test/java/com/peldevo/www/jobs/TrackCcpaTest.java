/*
 * Checks that trackccpa(false, null) sends a trackccpa event whose isagree field is false.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertFalse;

import com.peldevo.www.PELDEVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackCcpaTest {

    @Test
    public void ccpaChoiceIsReported() throws Exception {
        launch(null);
        // The second argument is null, so no params are passed.
        PELDEVO.getApi().trackccpa(false, null);

        assertFalse(awaitEvent("trackccpa").getBoolean("isagree"));
    }
}
