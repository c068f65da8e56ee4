/*
 * Declares every call the SDK accepts. Each tracking call (registration, login, tutorial,
 * purchase, loading, level, item, ad, consent, custom) ends in a map of extra string pairs. Device
 * info, attribution changes and purchase validation are handed callback or listener objects
 * instead. Because dispatch is reflective, the forwarding target must implement this interface, so
 * any change here must be mirrored there.
 */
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
    void logEventRegist(String channel, String name, Map<String, String> customParams);

    /**
     * 发送事件登录
     */
    void logEventLogin(
            String type, String channel, String name, long intime,
            long outTime, String levelId, String userLevel, int userCoinNum, int diamondNum,
            int starNum, Map<String, String> customParams
    );

    /**
     * 发送事件完成教程
     */
    void logEventCompletedTutorial(
            String type, String state, String channel, String levelId, String userLevel,
            String abtest, int times, String userFrom, Map<String, String> customParams
    );

    /**
     * 发送事件充值
     */
    void logEventPurchase(
            String channel,
            String orderId,
            String itemName,
            int usdPrice,
            int price,
            String currency,
            boolean isTrial,
            boolean isTest,
            boolean isScalp,
            Map<String, String> customParams
    );

    /**
     * All methods here are reached through the proxy returned by PELDEVO.getApi, which forwards
     * each call to PELDEVOLogical by reflection.
     */
    void trackEventLoading(boolean isSuccess, Map<String, String> customParams);

    /**
     * Fourteen positional arguments, ten of them Strings, come before the map, so a swapped pair
     * still compiles; callers must keep the declared order.
     */
    void trackLevel(
            String type,
            String levelId,
            String userLevel,
            String activityId,
            int playTimes,
            String levelType,
            String result,
            String source,
            String abtest,
            String usePropCont,
            String topLevelId,
            int coinNum,
            int diamondNum,
            int starNum,
            Map<String, String> customParams
    );

    /**
     * Likewise fourteen positional arguments, twelve of them Strings; inLevel is a String, not a
     * flag or number.
     */
    void trackProduct(
            String type,
            String propType,
            String propId,
            String propName,
            int propNum,
            int propNewNum,
            String scene,
            String levelId,
            String userLevel,
            String uniqueId,
            String source,
            String abtest,
            String topLevelId,
            String inLevel,
            Map<String, String> customParams
    );

    /**
     * Records whether the user agrees, along with extra parameters.
     */
    void trackccpa(boolean isAgree, Map<String, String> customParams);

    /**
     * Returns nothing; the device description arrives through onDeviceInfo of the callback.
     */
    void getDeviceInfo(IGetDeviceInfoCallback callback);

    /**
     * Extra key/value pairs can be attached to the event through customParams.
     */
    void logCustomEvent(String eventName, String eventId, Map<String, String> customParams);

    void setHttpCallback(IFtHttpCallBack callback);

    /**
     * Through the proxy the varargs arrive as one String[] argument, which may be empty.
     */
    void setTags(String... strings);

    void setOnAttributeListener(FTAttributionListener listener);

    /**
     * 获取归因信息
     */
    String getAttributionData(Activity context, String id);

    void sendAttributeData(String key, JSONObject data);

    /**
     * Twelve positional arguments, nine Strings then three ints, precede the map; final on
     * interface parameters has no effect on callers or implementations.
     */
    void trackAd(
            final String type, final String adType, final String entryId, final String adId, final String adPlatform, final String positionId, final String levelId,
            final String userLevel, final String topLevelId,
            final int coinNum, final int diamondNum, final int starNum, Map<String, String> customParams);


    void sendNewUserEvent(Map<String, String> eventData);


    /**
     * The price goes in as a String here, unlike the int prices of logEventPurchase.
     */
    void afValidateAndTrackInAppPurchase(
            final String publicKey, final String signature, final String purchaseData, final String price,
            final String currency, final Map<String, String> additionalParameters, final AFPurchaseValidatorListener listener);

    /**
     * online time
     */
    void setOnlineTimeParams(Activity activity, Map<String, String> onlineTimeParams);

}
