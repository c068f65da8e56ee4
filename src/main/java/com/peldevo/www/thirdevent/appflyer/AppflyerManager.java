/*
 * Wraps AppsFlyerLib as a lazily built singleton. Each public logging method builds a values map
 * with fixed keys and hands it to logEvent, which merges the caller's custom params and forwards
 * only when the AppsFlyer class is present and its config is available. init starts AppsFlyer with
 * a listener that passes conversion data to the SDK API's sendAttributeData under the appsflyer
 * channel and on to the attribution listener set through setOnAttributeListener. That listener
 * field is the only state the instance keeps.
 */
package com.peldevo.www.thirdevent.appflyer;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.peldevo.www.PELDEVO;
import com.peldevo.www.api.AFPurchaseValidatorListener;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdevent.FTAdChannel;
import com.peldevo.www.utils.ClazzUtils;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.SharedPreferencesHelper;
import com.sydatix.www.http.IFtHttpCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * AppsFlyer 事件管理器: starts AppsFlyer with the dev key of ad_event.json and forwards the SDK's
 * events, attribution and purchase validation to it. Nothing reaches AppsFlyer while it is not
 * available.
 */
public class AppflyerManager {

    /**
     * Read by the conversion callbacks; while null, conversion data goes only to the SDK API and
     * app-open attribution goes nowhere.
     */
    private FTAttributionListener mFTAttributionListener;

    /**
     * The JVM initialises this holder class once, on the first getInstance call, which is when
     * INSTANCE is built.
     */
    private static class AppflyerManagerHolder {
        private static final AppflyerManager INSTANCE = new AppflyerManager();
    }

    public static final AppflyerManager getInstance() {
        return AppflyerManagerHolder.INSTANCE;
    }

    private AppflyerManager() {
    }

    /**
     * Looks the AppsFlyer entry class up by name through ClazzUtils, so callers can test for the
     * library before touching AppsFlyerLib.
     */
    public static boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.appsflyer.AppsFlyerLib");
    }

    /**
     * init, logEvent, setTags, setSharingFilterForAllPartners and afValidateAndTrackInAppPurchase
     * all test this first.
     */
    public boolean isAvailable() {
        return isSdkValid() && AdEventConfigManager.getInstance().appsflyerConfigIsAvailable();
    }

    /**
     * Uses PELDEVOLogical.appContext for both the listener registration and start, so that context
     * must be set before this runs; when unavailable it only logs a line.
     */
    public void init() {
        if (!isAvailable()) {
            LogUtil.print("Appsflyer 不可用.");
            return;
        }
        AppsFlyerLib.getInstance().setDebugLog(AdEventConfigManager.getInstance().getAppsflyer().isDebug());
        AppsFlyerLib.getInstance().init(AdEventConfigManager.getInstance().getAppsflyer().getAfDevkey(),
                new AppsFlyerConversionListener() {
                    @Override
                    public void onConversionDataSuccess(Map<String, Object> data) {
                        // One JSONObject is built so the SDK and the attribution listener get the
                        // same data; the listener receives its text with the format tag json.
                        JSONObject json = new JSONObject(data);
                        // The source is FTAdChannel.APPFLYER's value, appsflyer.
                        PELDEVO.getApi().sendAttributeData(FTAdChannel.APPFLYER.getValue(), json);
                        if (mFTAttributionListener != null) {
                            mFTAttributionListener.onAttributionChanged(json.toString(), "json");
                        }
                    }

                    // Failures are only logged; no listener hears of them.
                    @Override
                    public void onConversionDataFail(String error) {
                        LogUtil.print("Appsflyer conversion data failed: " + error);
                    }

                    // Only the attribution listener hears app-open attribution; the SDK API is not
                    // called here.
                    @Override
                    public void onAppOpenAttribution(Map<String, String> data) {
                        if (mFTAttributionListener != null) {
                            mFTAttributionListener.onAppOpenAttribution(new JSONObject(data).toString(), "json");
                        }
                    }

                    @Override
                    public void onAttributionFailure(String error) {
                        LogUtil.print("Appsflyer attribution failed: " + error);
                    }
                }, PELDEVOLogical.appContext);
        AppsFlyerLib.getInstance().start(PELDEVOLogical.appContext);
    }

    /**
     * Kept where getAttributionData looks first.
     */
    public void sendAttributeData(String source, JSONObject data) {
        // The key is ATTRIBUTE followed by the source, and a later call for the same source
        // overwrites the earlier value. There is no availability check, so this stores even
        // without AppsFlyer.
        PELDEVOLogical.mSharedPreferencesHelper.put(SharedPreferencesHelper.ATTRIBUTE + source, data.toString());
    }

    /**
     * values is changed in place and custom params go in last, so one with a fixed key's name
     * replaces it, e.g. a custom name overrides the login name. Null custom params add nothing.
     */
    private void logEvent(String eventName, Map<String, Object> values, Map<String, String> customParams) {
        if (!isAvailable()) {
            return;
        }
        if (customParams != null) {
            values.putAll(customParams);
        }
        AppsFlyerLib.getInstance().logEvent(PELDEVOLogical.appContext, eventName, values);
    }

    /**
     * Values go to AppsFlyer as given, with no unit conversion of the times.
     */
    public void logEventLogin(String type, String channel, String name, long intime, long outTime, String levelId, String userLevel, int userCoinNum, int diamondNum, int starNum, Map<String, String> customParams) {
        Map<String, Object> values = new HashMap<>();
        values.put("type", type);
        values.put("loginChannel", channel);
        values.put("name", name);
        values.put("intime", intime);
        values.put("outtime", outTime);
        values.put("toplevelid", levelId);
        values.put("userlevel", userLevel);
        values.put("coinnum", userCoinNum);
        values.put("diamondnum", diamondNum);
        values.put("starnum", starNum);
        logEvent("af_login", values, customParams);
    }

    public void logEventRegist(String channel, String name, Map<String, String> customParams) {
        Map<String, Object> values = new HashMap<>();
        values.put("channel", channel);
        values.put("name", name);
        logEvent("af_complete_registration", values, customParams);
    }

    /**
     * af_revenue is price times the appsflyer priceRatio of ad_event.json.
     */
    public void logEventPurchase(String channel, String itemId, String itemName, int usdPrice, int price, String currency, boolean isTrial, boolean isTest, boolean isScalp, Map<String, String> customParams) {
        Map<String, Object> values = new HashMap<>();
        values.put("channel", channel);
        values.put("itemid", itemId);
        values.put("itemname", itemName);
        values.put("usdPrice", usdPrice);
        values.put("price", price);
        values.put("currency", currency);
        values.put("istrial", isTrial);
        values.put("istest", isTest);
        values.put("isScalp", isScalp);
        // usdPrice plays no part here; e.g. price 199 and a ratio of 2 give 398.
        values.put("af_revenue", price * AdEventConfigManager.getInstance().getAppsflyer().getPriceRatio());
        values.put("af_currency", currency);
        logEvent("af_purchase", values, customParams);
    }

    public void logEventCompletedTutorial(String type, String state, String channel, String levelId, String userLevel, String abtest, int times, String userFrom, Map<String, String> customParams) {
        Map<String, Object> values = new HashMap<>();
        values.put("type", type);
        values.put("state", state);
        values.put("channel", channel);
        values.put("levelid", levelId);
        values.put("userlevel", userLevel);
        values.put("abtest", abtest);
        values.put("times", times);
        values.put("userfrom", userFrom);
        logEvent("af_tutorial_completion", values, customParams);
    }

    /**
     * The caller's event name is both the AppsFlyer event name and a value, sent alongside
     * eventId.
     */
    public void logCustomEvent(String eventName, String eventId, Map<String, String> customParams) {
        Map<String, Object> values = new HashMap<>();
        values.put("eventName", eventName);
        values.put("eventId", eventId);
        logEvent(eventName, values, customParams);
    }

    public void trackEventLoading(boolean isSuccess, Map<String, String> customParams) {
        Map<String, Object> values = new HashMap<>();
        values.put("isSuccess", isSuccess);
        logEvent("trackloading", values, customParams);
    }

    /**
     * Starts from an empty map, so only the given params are sent; null params send the event with
     * no values.
     */
    public void sendNewUserEvent(Map<String, String> customParams) {
        logEvent("newuser", new HashMap<String, Object>(), customParams);
    }

    /**
     * Same as sendNewUserEvent but with the caller's event name.
     */
    public void sendEvent(String eventName, Map<String, String> params) {
        logEvent(eventName, new HashMap<String, Object>(), params);
    }

    public void setTags(String... tags) {
        if (!isAvailable()) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        // Tags are joined with commas, e.g. vip and beta give "vip,beta", and sent as additional
        // data under the key tags.
        data.put("tags", TextUtils.join(",", tags));
        AppsFlyerLib.getInstance().setAdditionalData(data);
    }

    public void setOnAttributeListener(FTAttributionListener listener) {
        mFTAttributionListener = listener;
    }

    /**
     * AppsFlyer takes no HTTP callback; there is nothing to forward.
     */
    public void setHttpCallback(IFtHttpCallBack callback) {
    }

    /**
     * Stops AppsFlyer sharing data with its partners while the user has not agreed to the privacy
     * policy.
     */
    public void setSharingFilterForAllPartners() {
        // Agreement is checked against PELDEVOLogical.mActivity, so that activity is consulted
        // each time this runs.
        if (isAvailable() && !PELDEVOLogical.isAgreePrivacyPolicy(PELDEVOLogical.mActivity)) {
            AppsFlyerLib.getInstance().setSharingFilterForAllPartners();
        }
    }

    /**
     * When unavailable, the listener hears a failure at once rather than nothing; otherwise it is
     * registered before the validation call so the result reaches it. A null listener is allowed
     * and simply hears nothing.
     */
    public void afValidateAndTrackInAppPurchase(String publicKey, String signature, String purchaseData, String price, String currency, Map<String, String> params, final AFPurchaseValidatorListener listener) {
        if (!isAvailable()) {
            if (listener != null) {
                listener.onValidateInAppFailure("Appsflyer is not available");
            }
            return;
        }
        AppsFlyerLib.getInstance().registerValidatorListener(PELDEVOLogical.appContext, new AppsFlyerInAppPurchaseValidatorListener() {
            @Override
            public void onValidateInApp() {
                if (listener != null) {
                    listener.onValidateInApp();
                }
            }

            @Override
            public void onValidateInAppFailure(String error) {
                if (listener != null) {
                    listener.onValidateInAppFailure(error);
                }
            }
        });
        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(PELDEVOLogical.appContext, publicKey, signature, purchaseData, price, currency, params);
    }
}
