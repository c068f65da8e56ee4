/*
 * Stand-in for AppsFlyer's AppsFlyerLib (the real SDK and its servers can't be had here): it
 * records and prints each call. It keeps the conversion listener it was handed, so a test or the
 * example can deliver conversion data as AppsFlyer's servers would. Purchase validation has no
 * store to ask and always answers failure.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    static void record(String call) {
        calls.add(call);
        System.out.println("[AppsFlyer stand-in] " + call);
    }

    public AppsFlyerConversionListener getConversionListener() {
        return conversionListener;
    }

    public void setDebugLog(boolean debug) {
        record("setDebugLog " + debug);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        record("init " + devKey);
        return this;
    }

    /**
     * Only records the call, unlike AppsFlyer, whose start begins the session and reports it to
     * its servers.
     */
    public void start(Context context) {
        record("start");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        record("logEvent " + eventName + " " + new TreeMap<>(values));
    }

    public void setAdditionalData(Map<String, Object> data) {
        record("setAdditionalData " + new TreeMap<>(data));
    }

    public void setSharingFilterForAllPartners() {
        record("setSharingFilterForAllPartners");
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
        record("registerValidatorListener");
    }

    public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                            String price, String currency, Map<String, String> additionalParameters) {
        record("validateAndLogInAppPurchase " + price + " " + currency);
        if (validatorListener != null) {
            validatorListener.onValidateInAppFailure("no store to validate the purchase against");
        }
    }
}
