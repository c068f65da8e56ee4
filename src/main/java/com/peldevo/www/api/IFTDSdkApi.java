package com.peldevo.www.api;

import android.app.Activity;

import com.sydatix.www.http.IFtHttpCallBack;

import java.util.Map;

import org.json.JSONObject;

/**
 * API interface
 */
public interface IFTDSdkApi {

    /**
     * 发送事件注册
     */
    void logEventRegist(String accountKey, String accountType, Map<String, String> eventValues);

    /**
     * 发送事件登录
     */
    void logEventLogin(
            String accountKey, String accountType, String serverId, long costTime,
            long roleCreateTime, String expendData, String roleName, int roleLevel, int vipLevel,
            int loginType, Map<String, String> eventValues
    );

    /**
     * 发送事件完成教程
     */
    void logEventCompletedTutorial(
            String accountKey, String accountType, String roleName, String roleId, String serverId,
            String tutorialType, int tutorialId, String tutorialName, Map<String, String> eventValues
    );

    /**
     * 发送事件充值
     */
    void logEventPurchase(
            String product_id,
            String productName,
            String serverId,
            int num,
            int price,
            String account,
            boolean isFirstPay,
            boolean isHis,
            boolean isTest,
            Map<String, String> eventValues
    );

    /**
     * All methods here are reached through the proxy returned by PELDEVO.getApi, which forwards
     * each call to PELDEVOLogical by reflection.
     */
    void trackEventLoading(boolean isLoading, Map<String, String> params);

    void trackLevel(
            String accountId,
            String accountCreateTime,
            String serverId,
            String roleId,
            int roleLevel,
            String roleName,
            String registChannelId,
            String moment,
            String expendData,
            String roleRegisterTime,
            String eventId,
            int expendDouzuan,
            int currentDouzuan,
            int expendDiamond,
            Map<String, String> params
    );

    /**
     * Price and num are ints, so fractional prices have to be scaled by the caller before they are
     * passed in.
     */
    void trackProduct(
            String productId,
            String productName,
            String serverId,
            String accountId,
            int num,
            int price,
            String currency,
            String orderId,
            String roleId,
            String roleName,
            String channelId,
            String payType,
            String expendData,
            String eventId,
            Map<String, String> params
    );

    /**
     * Records the user's opt-out choice along with extra parameters.
     */
    void trackccpa(boolean isOptOut, Map<String, String> params);

    /**
     * The result is delivered through the callback rather than returned from the call.
     */
    void getDeviceInfo(IGetDeviceInfoCallback callback);

    /**
     * Extra key/value pairs can be attached to the event through params.
     */
    void logCustomEvent(String eventName, String eventVale, Map<String, String> params);

    void setHttpCallback(IFtHttpCallBack callback);

    /**
     * Accepts a varargs list, so calling it with no arguments passes an empty array.
     */
    void setTags(String... strings);

    void setOnAttributeListener(FTAttributionListener mListener);

    /**
     * 获取归因信息
     */
    String getAttributionData(Activity context, String id);

    /**
     * Sends a JSON payload under the given key.
     */
    void sendAttributeData(String key, JSONObject data);

    void trackAd(
            final String platform, final String adType, final String adNetwork, final String currency, final String accountId, final String channelId, final String expendData,
            final String adPlacement, final String adSource,
            final int adLevel, final int height, final int width, Map<String, String> params);


    /**
     * Takes the new-user event data as string key/value pairs.
     */
    void sendNewUserEvent(Map<String, String> eventData);


    /**
     * The result is delivered to the listener rather than returned from the call.
     */
    void afValidateAndTrackInAppPurchase(
            final String publicKey, final String signature, final String purchaseData, final String price,
            final String currency, final Map<String, String> additionalParameters, final AFPurchaseValidatorListener listener);

    /**
     * online time
     */
    void setOnlineTimeParams(Activity activity, Map<String, String> eventValues);

}
