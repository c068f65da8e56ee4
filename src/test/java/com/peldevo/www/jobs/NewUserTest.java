/*
 * Checks that the newuser event goes out once. Launch sends it on its own and stores
 * new_user_data. While the FTD config's useSdkNewUser flag is on, a manual sendNewUserEvent is
 * refused. With the flag off, one manual call goes out and later calls are skipped because the
 * data is stored again.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static com.peldevo.www.logical.PELDEVOLogical.mSharedPreferencesHelper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.peldevo.www.PELDEVO;
import com.peldevo.www.config.AdEventConfigManager;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewUserTest {

    @Test
    public void newUserGoesOutOnceAndManualCallIsRefusedWhileTheSdkSendsIt() throws Exception {
        launch(null);
        JSONObject auto = awaitEvent("newuser");
        // Waits for the stored data so that the removal below can't race the automatic send.
        waitFor(() -> !stored().isEmpty());

        // useSdkNewUser is true: a manual call is refused even with nothing stored
        mSharedPreferencesHelper.remove("new_user_data");
        PELDEVO.getApi().sendNewUserEvent(Collections.singletonMap("k", "refused"));
        // sync() is used instead of waitFor because the expected outcome is that nothing arrives.
        sync();
        assertEquals(1, events("newuser").size());

        AdEventConfigManager.getInstance().getFTD().setUseSdkNewUser(false);
        PELDEVO.getApi().sendNewUserEvent(Collections.singletonMap("k", "manual"));
        waitFor(() -> events("newuser").size() == 2);
        JSONObject manual = events("newuser").get(1);
        assertEquals("manual", manual.getJSONObject("params").getString("k"));
        // The manual event reuses the newtime of the automatic one rather than taking a new time.
        assertEquals(auto.getString("newtime"), manual.getString("newtime"));
        waitFor(() -> !stored().isEmpty());

        // once only: with new_user_data stored the next call is skipped
        PELDEVO.getApi().sendNewUserEvent(Collections.singletonMap("k", "again"));
        sync();
        assertEquals(2, events("newuser").size());
        // The stored data is still there after the skipped call.
        assertNotEquals("", stored());
    }

    private static String stored() {
        return mSharedPreferencesHelper.getSharedPreference("new_user_data", "").toString();
    }
}
