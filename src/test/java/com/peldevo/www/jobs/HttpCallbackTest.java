/*
 * Checks that the callback set through setHttpCallback is told the HTTP status of each event send.
 * Each callback is recorded as the status code plus the event name read from the request body. One
 * event is sent with the back end's key unchanged and expected as 200, then one after
 * settings.appKey is changed, expected as 403.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;

import com.peldevo.www.PELDEVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpCallbackTest {

    @Test
    public void appCallbackGetsEachSendsResultCode() throws Exception {
        launch(null);
        // The list is synchronized because the callback and the polling in waitFor may touch it
        // from different threads.
        List<String> results = Collections.synchronizedList(new ArrayList<String>());
        PELDEVO.getApi().setHttpCallback((code, request, response, tag) -> {
            try {
                results.add(code + " " + new JSONObject(request.getBody()).getString("name"));
            } catch (Exception notAnEvent) {
                // A body that isn't JSON with a name is recorded as code plus "?", so it can never
                // match an expected entry.
                results.add(code + " ?");
            }
        });

        PELDEVO.getApi().logCustomEvent("accepted", "1", new HashMap<String, String>());
        waitFor(() -> results.contains("200 accepted"));

        // The back end now checks a different key, so the next signed request is refused.
        settings.appKey = "another-key";
        PELDEVO.getApi().logCustomEvent("refused", "2", new HashMap<String, String>());
        waitFor(() -> results.contains("403 refused"));
    }
}
