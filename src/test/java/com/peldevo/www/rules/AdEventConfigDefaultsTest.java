/*
 * Parses AdEventConfig from JSON strings with JSONUtil.json2Object and checks the getters. The
 * first test shows the values that sections and keys take when they are absent or set to null. The
 * second test shows that keys which are present override those defaults. It also shows that each
 * channel's isAvailable follows from whether that channel's id, key or token, or Firebase's enable
 * flag, was supplied.
 */
package com.peldevo.www.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldevo.www.config.AdEventConfig;
import com.peldevo.www.utils.JSONUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdEventConfigDefaultsTest {

    /**
     * The result of json2Object is cast because it is not declared as AdEventConfig.
     */
    private static AdEventConfig parse(String json) throws Exception {
        return (AdEventConfig) JSONUtil.json2Object(json, AdEventConfig.class);
    }

    @Test
    public void missingKeysKeepTheirDefaults() throws Exception {
        // Only appsflyer is given, so the ftd, firebase, facebook and adjust getters below return
        // their defaults: both SDK flags true, debug false, price ratio 1, firebase available, and
        // facebook and adjust unavailable.
        AdEventConfig config = parse("{\"appsflyer\":{\"afDevkey\":\"key\"}}");
        assertTrue(config.getFTD().isUseSdkNewUser());
        assertTrue(config.getFTD().isUseSdkForwardEvent());
        assertFalse(config.getFTD().isDebug());
        assertEquals(1f, config.getAppsflyer().getPriceRatio(), 0f);
        assertTrue(config.getFirebase().isAvailable());
        assertFalse(config.getFacebook().isAvailable());
        assertFalse(config.getAdjust().isAvailable());

        // An explicit null behaves like a missing key: a null afDevkey leaves appsflyer
        // unavailable, and a null priceRatio keeps 1.
        config = parse("{\"appsflyer\":{\"afDevkey\":null,\"priceRatio\":null}}");
        assertFalse(config.getAppsflyer().isAvailable());
        assertEquals(1f, config.getAppsflyer().getPriceRatio(), 0f);
    }

    @Test
    public void presentKeysAreRead() throws Exception {
        // Every section is present, but ftd sets only useSdkNewUser, so useSdkForwardEvent still
        // shows its default.
        AdEventConfig config = parse("{\"ftd\":{\"useSdkNewUser\":false},"
                + "\"appsflyer\":{\"afDevkey\":\"key\",\"priceRatio\":0.5},"
                + "\"facebook\":{\"applicationId\":\"100\"},\"adjust\":{\"appToken\":\"tok\"},"
                + "\"firebase\":{\"enable\":false}}");
        assertFalse(config.getFTD().isUseSdkNewUser());
        assertTrue(config.getFTD().isUseSdkForwardEvent());
        assertEquals("key", config.getAppsflyer().getAfDevkey());
        assertTrue(config.getAppsflyer().isAvailable());
        assertEquals(0.5f, config.getAppsflyer().getPriceRatio(), 0f);
        assertEquals("100", config.getFacebook().getApplicationId());
        assertTrue(config.getFacebook().isAvailable());
        assertTrue(config.getAdjust().isAvailable());
        assertFalse(config.getFirebase().isAvailable());
    }
}
