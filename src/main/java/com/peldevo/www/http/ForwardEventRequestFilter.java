/*
 * Passes every outgoing request through unchanged. When the ad-event config enables SDK
 * forwarding, it first parses the request body as JSON and hands that event to
 * ForwardRulesMatchManager for rule matching. A single shared instance is used.
 */
package com.peldevo.www.http;

import com.sydatix.www.http.FtRequest;
import com.sydatix.www.http.IFtRequestFilter;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.thirdevent.ForwardRulesMatchManager;
import com.peldevo.www.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwardEventRequestFilter implements IFtRequestFilter {

    private ForwardEventRequestFilter(){

    }

    /**
     * The holder class is loaded only on first call, so the instance is created lazily without
     * locking.
     */
    public static final ForwardEventRequestFilter getInstance(){
        return ForwardEventRequestFilterHolder.INSTANCE;
    }

    private static class ForwardEventRequestFilterHolder {
        private static final ForwardEventRequestFilter INSTANCE = new ForwardEventRequestFilter();
    }

    @Override
    public FtRequest dealWithRequest(FtRequest ftRequest) {
        try {
            // 判断配置是否支持转发
            boolean isUseSdkForwardEvent = AdEventConfigManager.getInstance().getFTD().isUseSdkForwardEvent();
            // When forwarding is off, the body is never parsed.
            if(isUseSdkForwardEvent){
                LogUtil.testPrint("开始进行转发规则匹配...");
                JSONObject sdkEvent = new JSONObject(ftRequest.getBody());
                ForwardRulesMatchManager.getInstance().forwardEventData(sdkEvent);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return ftRequest;
    }
}
