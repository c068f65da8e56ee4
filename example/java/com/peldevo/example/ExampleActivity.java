/*
 * Drives the SDK the way a game would: on creation it starts the main SDK and the remote log with
 * the same app id, then uses the main API to set online-time params and tags and to log a login, a
 * purchase and a custom event. On pause it writes one info line to the remote log, which
 * ExampleRunner then looks for at the back end.
 */
package com.peldevo.example;

import android.app.Activity;
import android.os.Bundle;

import com.peldevo.www.PELDEVO;
import com.peldevo.www.api.IFTDSdkApi;
import com.sydatix.www.ftlog.FtServerLog;

import java.util.HashMap;
import java.util.Map;

/**
 * A game's activity as it would use the SDK: init, remote log, tags and a few events.
 */
public class ExampleActivity extends Activity {

    /**
     * APP_KEY and SIGN_WAY are also read by ExampleRunner to configure the back end, so the two
     * must stay in step.
     */
    public static final String APP_ID = "example-app";
    public static final String APP_KEY = "example-app-key";
    public static final String SIGN_WAY = "ast";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PELDEVO.init(this, APP_ID, APP_KEY, SIGN_WAY, true);
        FtServerLog.init(this, APP_ID, true);

        IFTDSdkApi api = PELDEVO.getApi();
        Map<String, String> level = new HashMap<>();
        level.put("level", "12");
        api.setOnlineTimeParams(this, level);
        api.setTags("vip", "beta");
        // intime is passed in whole seconds, hence the division of the millisecond clock by 1000.
        api.logEventLogin("guest", "google", "player1", System.currentTimeMillis() / 1000, 0,
                "stage-3", "12", 500, 20, 3, null);
        api.logEventPurchase("googleplay", "order-1", "gem pack", 199, 199, "USD", false, true, false, null);
        Map<String, String> params = new HashMap<>();
        params.put("boss", "dragon");
        api.logCustomEvent("boss_defeated", "boss-1", params);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FtServerLog.i("android", "ExampleActivity", "game paused");
    }
}
