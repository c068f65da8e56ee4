/*
 * With the AppsFlyer dev key removed from the ad-event config, the SDK must make no AppsFlyer call
 * and register no conversion listener, yet its own tracklogin and customevent reports still reach
 * the back end.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.appsflyer.AppsFlyerLib;
import com.peldevo.www.PELDEVO;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.logical.PELDEVOLogical;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerWithoutDevKeyTest {

    @Test
    public void nothingReachesAppsFlyerAndTheSdkEventsStillGoOut() throws Exception {
        // The config is read once per process; init keeps this copy without the dev key.
        AdEventConfigManager.getInstance().init(RuntimeEnvironment.getApplication());
        // This has to happen before launch, because the SDK reads the key while it initialises.
        AdEventConfigManager.getInstance().getAppsflyer().setAfDevkey(null);
        launch(null);

        PELDEVO.getApi().logEventLogin("guest", "google", "player1", 100L, 200L, "stage-3", "12", 500, 20, 3,
                new HashMap<String, String>());
        PELDEVO.getApi().logCustomEvent("level_up", "e1", new HashMap<String, String>());
        PELDEVOLogical.afSendEvent("af_share", new HashMap<String, String>());
        PELDEVOLogical.setUserIsAgreePrivacyPolicy(activity, false);

        assertEquals("player1", awaitEvent("tracklogin").getString("name"));
        assertEquals("level_up", awaitEvent("customevent").getString("name"));
        // The empty list covers every call made above: login, custom event, afSendEvent and the
        // privacy withdrawal.
        assertEquals("[]", AppsFlyerLib.calls.toString());
        // A null listener shows init never registered one with the library.
        assertNull(AppsFlyerLib.getInstance().getConversionListener());
    }
}
