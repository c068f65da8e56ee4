package com.sydatix.www.http;

import org.json.JSONObject;

/**
 * Signs a request body: the name the signature is sent under and its value.
 */
public interface ISignWay {
    String getSignName();

    /**
     * The value sent under getSignName for this body.
     */
    String getSign(JSONObject body);
}
