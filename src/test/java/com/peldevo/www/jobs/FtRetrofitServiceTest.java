/*
 * Builds a service from the Api interface with FtRetrofit and sends one POST through the whole
 * chain. That chain covers common params (merged at the top and nested under a key), headers,
 * header and body signs, RemoveParams, a request filter and a response filter. At the end the
 * callback gets the HttpTransData value as its tag.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.waitFor;
import static org.junit.Assert.*;

import com.peldevo.backend.BackendServer;
import com.peldevo.www.utils.MD5Util;
import com.sydatix.www.http.*;
import com.sydatix.www.http.annotation.*;

import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FtRetrofitServiceTest {

    /**
     * action and debug become body keys; ext is never sent but comes back as the callback's tag;
     * RemoveParams drops debug and the common cv.
     */
    interface Api {
        @HttpPost("/")
        @RemoveParams({"debug", "cv"})
        void track(@HttpKeyName("action") String action, @HttpKeyName("debug") String debug,
                   @HttpTransData String ext, @HttpCallback IFtHttpCallBack callback);
    }

    @Test
    public void signedPostWithCommonParamsPassesFiltersThenCallback() throws Exception {
        BackendServer.Settings settings = new BackendServer.Settings();
        settings.appKey = "k1";
        BackendServer backend = BackendServer.start(settings);
        List<String> seen = Collections.synchronizedList(new ArrayList<>());

        // Keyless common params merge into the body root, while "device" nests its map under that
        // key. The body sign here is the sorted key list, which shows the keys present when it was
        // computed.
        Api api = FtRetrofit.getConnection(backend.getUrl()).setConnectTimeoutMills(5000)
                .addCommonparams(() -> map("os", "android", "cv", "9"))
                .addCommonparams("device", () -> map("model", "m1"))
                .addHttpHeader(() -> Collections.singletonMap("appid", "a1"))
                .addHttpHeader("time", "100")
                .setHeaderSign(sign("sign", body -> MD5Util.toMD5("a1" + "k1" + "100")))
                .setBodySign(sign("bsign", body -> String.join(",", new TreeSet<>(keys(body)))))
                .addRequestFilter(request -> new FtRequest(request.getHeaders(), "filtered"))
                .addResponseFilter(response -> seen.add("filter " + response.getCode()))
                .creatService(Api.class);
        api.track("login", "yes", "ext-7", (code, request, response, tag) ->
                seen.add("callback " + code + " " + tag + " " + request.getBody()));

        waitFor(() -> seen.size() == 2);
        // The response filter must run before the callback; the callback's request shows the body
        // the request filter swapped in.
        assertEquals(Arrays.asList("filter 200", "callback 200 ext-7 filtered"), seen);
        JSONObject body = new JSONObject(backend.received.get(0).body);
        // debug and cv are gone and bsign was added, while the received body is still the signed
        // JSON.
        assertEquals("[action, bsign, device, os]", new TreeSet<>(keys(body)).toString());
        assertEquals("login", body.getString("action"));
        assertEquals("android", body.getString("os"));
        assertEquals("m1", body.getJSONObject("device").getString("model"));
        // The sign lists only action, device and os, so removal ran before signing and bsign was
        // added after.
        assertEquals("action,device,os", body.getString("bsign"));
    }

    /**
     * Builds a map from alternating keys and values; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    static Map<String, Object> map(String... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    static List<String> keys(JSONObject json) {
        List<String> keys = new ArrayList<>();
        json.keys().forEachRemaining(keys::add);
        return keys;
    }

    /**
     * Adapts a sign name and a function over the body into an ISignWay.
     */
    static ISignWay sign(String name, java.util.function.Function<JSONObject, String> value) {
        return new ISignWay() {
            public String getSignName() {
                return name;
            }

            public String getSign(JSONObject body) {
                return value.apply(body);
            }
        };
    }
}
