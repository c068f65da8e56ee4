/*
 * Collects game analytics events and hands them to a background processing pipeline, mirroring
 * most of them to AppsFlyer. A static init records the app credentials, starts a worker thread
 * with a handler and queues an init message ahead of everything else. Each event method then
 * returns early unless isInit is set. Otherwise it packs its arguments into a map under fixed
 * lower-case keys and posts it as a Message tagged with a DataProceeTag code, then usually repeats
 * the call on AppflyerManager while ignoring its errors. Overloads taking a JSON string parse it
 * into a map and delegate. Consent, attribution lookup and online-time settings read or write
 * shared preferences directly, so they also work before init.
 */
package com.peldevo.www.logical;

import android.app.Activity;
import android.app.Application;
import android.os.Message;
import android.text.TextUtils;

import com.sydatix.www.http.IFtHttpCallBack;
import com.peldevo.www.api.AFPurchaseValidatorListener;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.api.IGetDeviceInfoCallback;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.http.SydaTixParams;
import com.peldevo.www.thirdevent.appflyer.AppflyerManager;
import com.peldevo.www.utils.JSONUtil;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.SharedPreferencesHelper;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * All state lives in static fields shared by every caller, so the singleton returned by
 * getInstance and the static helpers see the same activity, handler, credentials and flags.
 */
public class PELDEVOLogical implements IFTDSdkApi {

    private static String TAG = "PELDEVOLogical";
    /**
     * Created on the first call to getInstance and reused afterwards; the private constructor
     * keeps other code from making a second instance.
     */
    private static IFTDSdkApi mPeldeVoApiInstance;
    /**
     * Overwritten by init and by every method that takes an Activity (setOnlineTimeParams,
     * getAttributionData, setUserIsAgreePrivacyPolicy, isAgreePrivacyPolicy), so it holds
     * whichever activity was passed most recently.
     */
    public static Activity mActivity;
    public static Application appContext;
    private static DataProcessThread mDataProcessThread;
    /**
     * Stays null until the private init has run, which is why every method that posts to it checks
     * isInit first; calling sendMessage on it before init would throw a NullPointerException.
     */
    public static DataProcessHandler mDataProcessHandler;
    /**
     * Set by setHttpCallback and also handed to AppsFlyer when that manager exists.
     */
    public static IFtHttpCallBack callback;
    public static AppflyerManager mAppflyerManager;
    public static FTAttributionListener mFTAttributionListener;
    /**
     * Becomes true only inside the private init, after the worker handler has been created; it is
     * never reset here, so a second init call returns immediately.
     */
    public static boolean isInit;
    private static String appId;
    private static String appKey;
    private static String signWay;
    /**
     * Preference key under which setOnlineTimeParams keeps the merged online-time parameters as
     * one JSON object.
     */
    public static String SPONLINETIMEPARAMSNAME = "onlineTimeParams";
    /**
     * Created lazily by several entry points, so whichever of them runs first builds it from the
     * application context it has just stored.
     */
    public static SharedPreferencesHelper mSharedPreferencesHelper;
    /**
     * Read from the host app's ApplicationInfo during init; it stays 0 until then.
     */
    public static int targetSdkVersion;
    public static String unitySDKVer;
    private static String unityVer;

    private PELDEVOLogical() {

    }

    /**
     * Lazy creation without locking; concurrent first calls could each build an instance, but
     * because all state is static they would behave the same.
     */
    public static IFTDSdkApi getInstance() {
        if (mPeldeVoApiInstance == null) {
            mPeldeVoApiInstance = new PELDEVOLogical();
        }
        return mPeldeVoApiInstance;
    }

    public static String getUnitySDKVer() {
        return unitySDKVer;
    }

    public static String getUnityVer() {
        return unityVer;
    }


    public static void setUnitySDKVer(String unitySDKVer) {
        PELDEVOLogical.unitySDKVer = unitySDKVer;
    }

    public static void setUnityVer(String unityVer) {
        PELDEVOLogical.unityVer = unityVer;
    }

    /**
     * Convenience form of init with debug logging turned off.
     */
    public synchronized static void init(Activity activity, String appId, String appKey, String signWay) {
        init(activity, appId, appKey, signWay, false);
    }

    /**
     * The activity must be non-null, because its Application is read straight away. The config
     * manager is initialised before its debug flag is set, and the flag is copied into LogUtil so
     * both report at the same level.
     */
    public synchronized static void init(Activity activity, String appId, String appKey, String signWay, boolean isDebug) {
        if (isInit) {
            return;//防止由于用户错误调用init ，导致重复初始化的问题
        }

        mActivity = activity;
        appContext = mActivity.getApplication();
        AdEventConfigManager.getInstance().init(appContext);
        AdEventConfigManager
                .getInstance()
                .getFTD()
                .setDebug(isDebug);
        LogUtil.setDebug(isDebug);
        init(appId, appKey, signWay);
    }

    /**
     * The whole body runs inside one try block. If anything throws before isInit is set, the SDK
     * stays uninitialised and a later init call runs again. If it throws after that point, isInit
     * remains true and later init calls are ignored.
     */
    private synchronized static void init(String appId, String appKey, String signWay) {
        try {
            // Captured here so other code can read the host's target SDK level through the public
            // static field.
            targetSdkVersion = appContext.getApplicationInfo().targetSdkVersion;
            // Reuses a helper that may already have been built by a preference method called
            // before init.
            if (mSharedPreferencesHelper == null)
                mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
            FTDApplication.getInstance().init(appContext);
            //初始化af
            try {
                // AppsFlyer setup errors are swallowed on purpose, so a missing or failing
                // AppsFlyer integration does not stop the SDK's own event pipeline from starting.
                // mAppflyerManager may still be null afterwards, which is why every forward
                // below checks it.
                mAppflyerManager = AppflyerManager.getInstance();
                mAppflyerManager.init();


            } catch (Exception e) {

            }

            // The credentials are stored before the worker thread starts, so anything later queued
            // to it can read them through getAppId, getAppKey and getSignWay.
            PELDEVOLogical.appId = appId;
            PELDEVOLogical.appKey = appKey;
            PELDEVOLogical.signWay = signWay;

            // Each init builds a fresh thread and handler. The handler is bound to that thread's
            // looper, so each posted message is handled on the background thread in queue order.
            mDataProcessThread = new DataProcessThread("DataProcessThread");
            mDataProcessThread.start();
            mDataProcessHandler = new DataProcessHandler(mDataProcessThread.getLooper());

            // isInit is set before the first message is queued. That message goes to the front of
            // the queue, so events logged from other threads right after this point are handled
            // after it.
            isInit = true;
            // Message.obtain takes a recycled Message from Android's pool rather than allocating a
            // new one; the same pattern is used for every event below.
            Message message = Message.obtain();
            message.what = DataProceeTag.INIT_MSG;
            mDataProcessHandler.sendMessageAtFrontOfQueue(message);

            // Posted to the UI thread only to log that thread's name and id, which helps compare
            // it with the worker thread in debug output.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.print("init Thread.currentThread().getName() = " + Thread.currentThread().getName());
                    LogUtil.print("init Thread.currentThread().getId() = " + Thread.currentThread().getId());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void sendAttributeData(String source, JSONObject data) {
        // Before init the attribution data is dropped without error; only a log line is printed.
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        // A null payload is replaced by an empty JSONObject, so both the worker message and the
        // AppsFlyer forward always get a non-null object.
        if (data == null) {
            data = new JSONObject();
        }
        JSONObject msg = null;
        try {
            // Builds {"channel": source, "attribution": data}. Appending "" turns a null source
            // into the text "null". For example, source "af" with an empty payload gives
            // {"channel":"af","attribution":{}}.
            msg = new JSONObject();
            msg.put("channel", source + "");
            msg.put("attribution", data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Message message = Message.obtain();
        message.what = DataProceeTag.SENDAGENTATTRIBUTE_MSG;
        // If building msg had thrown, msg would still be null here and the message would go out
        // with a null obj.
        message.obj = msg;
        mDataProcessHandler.sendMessage(message);

        try {
            // AppsFlyer receives the same source and payload object that is nested in msg,
            // including the substituted empty object when data was null.
            if (mAppflyerManager != null) mAppflyerManager.sendAttributeData(source, data);
        } catch (Exception e) {

        }
    }


    @Override
    public void logEventLogin(String type, String channel, String name, long intime, long outTime, String levelId, String userLevel, int userCoinNum, int diamondNum, int starNum, Map<String, String> customParams) {
        // The same guard opens every posting method: before init nothing is queued or forwarded,
        // and the caller gets no error.
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        // Keys are fixed, lower-case strings that the worker side reads by name. The channel goes
        // under "loginChannel" here, whereas the register and purchase events use "channel".
        // Renaming a key here changes what the worker receives.
        Map<String, Object> msgMap = new HashMap<>();
        msgMap.put("type", type);
        msgMap.put("loginChannel", channel);
        msgMap.put("name", name);
        msgMap.put("intime", intime);
        msgMap.put("outtime", outTime);
        msgMap.put("toplevelid", levelId);
        msgMap.put("userlevel", userLevel);
        msgMap.put("coinnum", userCoinNum);
        msgMap.put("diamondnum", diamondNum);
        msgMap.put("starnum", starNum);
        // A null customParams becomes an empty map only in the queued message; the AppsFlyer call
        // below still receives the original argument, which may be null.
        msgMap.put("customparams", customParams == null ? new HashMap<>() : customParams);

        Message message = Message.obtain();
        message.what = DataProceeTag.LOGEVENT_LOGIN_MSG;
        message.obj = msgMap;
        mDataProcessHandler.sendMessage(message);
        try {
            // The AppsFlyer forward happens after the message is queued, and any exception it
            // throws is ignored, so an AppsFlyer failure never stops the SDK event.
            if (mAppflyerManager != null)
                mAppflyerManager.logEventLogin(type, channel, name, intime, outTime, levelId, userLevel, userCoinNum, diamondNum, starNum, customParams);
        } catch (Exception e) {

        }

    }

    @Override
    public void logEventRegist(String channel, String name, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> msgMap = new HashMap<>();

        msgMap.put("channel", channel);
        msgMap.put("name", name);
        msgMap.put("customparams", customParams == null ? new HashMap<>() : customParams);

        Message message = Message.obtain();
        message.what = DataProceeTag.LOGEVENT_REGIST_MSG;
        message.obj = msgMap;
        mDataProcessHandler.sendMessage(message);
        try {
            if (mAppflyerManager != null)
                mAppflyerManager.logEventRegist(channel, name, customParams);
        } catch (Exception e) {

        }

    }

    @Override
    public void logEventPurchase(String channel, String orderId, String itemName, int usdPrice, int price, String currency, boolean isTrial, boolean isTest, boolean isScalp, Map<String, String> customParams) {

        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> msgMap = new HashMap<>();
        msgMap.put("channel", channel);
        msgMap.put("itemid", orderId);
        msgMap.put("itemname", itemName);
        msgMap.put("usdPrice", usdPrice);
        msgMap.put("price", price);
        msgMap.put("currency", currency);
        msgMap.put("istrial", isTrial);
        msgMap.put("istest", isTest);
        // The three boolean flags are boxed into the map as Boolean values, not as text.
        msgMap.put("isScalp", isScalp);
        msgMap.put("customparams", customParams == null ? new HashMap<>() : customParams);

        Message message = Message.obtain();
        message.what = DataProceeTag.LOGEVENT_PURCHASE_MSG;
        message.obj = msgMap;
        mDataProcessHandler.sendMessage(message);
        try {
            if (mAppflyerManager != null)
                mAppflyerManager.logEventPurchase(channel, orderId, itemName, usdPrice, price, currency, isTrial, isTest, isScalp, customParams);
        } catch (Exception e) {

        }

    }

    @Override
    public void logEventCompletedTutorial(String type, String state, String channel, String levelId, String userLevel, String abtest, int times, String userFrom, Map<String, String> customParams) {

        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Map<String, Object> msgMap = new HashMap<>();
        msgMap.put("type", type);
        msgMap.put("state", state);
        msgMap.put("channel", channel);
        msgMap.put("levelid", levelId);
        msgMap.put("userlevel", userLevel);
        msgMap.put("abtest", abtest);
        msgMap.put("times", times);
        msgMap.put("userfrom", userFrom);

        msgMap.put("customparams", customParams == null ? new HashMap<>() : customParams);
        Message message = Message.obtain();
        message.what = DataProceeTag.LOGEVENT_TUTORIAL_MSG;
        message.obj = msgMap;
        mDataProcessHandler.sendMessage(message);
        try {
            if (mAppflyerManager != null)
                mAppflyerManager.logEventCompletedTutorial(type, state, channel, levelId,userLevel,abtest,times,userFrom,customParams);
        } catch (Exception e) {

        }
    }

    @Override
    public void logCustomEvent(String eventName, String eventId, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> msgMap = new HashMap<>();

        msgMap.put("eventName", eventName);
        msgMap.put("eventId", eventId);
        msgMap.put("customparams", customParams == null ? new HashMap<>() : customParams);

        Message message = Message.obtain();
        message.what = DataProceeTag.LOGEVENT_CUSTOM_MSG;
        message.obj = msgMap;
        mDataProcessHandler.sendMessage(message);

        try {
            if (mAppflyerManager != null)
                mAppflyerManager.logCustomEvent(eventName, eventId, customParams);
        } catch (Exception e) {

        }

    }


    @Override
    public void setTags(String... tags) {

        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        // A null or empty varargs array returns before anything is queued, so the worker never
        // receives an empty tag list.
        if (tags == null || tags.length < 1) {
            return;
        }

        Message message = Message.obtain();
        message.what = DataProceeTag.SET_TAGS;
        // The caller's array itself becomes the message object and is also passed to AppsFlyer, so
        // changing it after the call can change what the worker sees.
        message.obj = tags;
        mDataProcessHandler.sendMessage(message);
        try {
            if (mAppflyerManager != null) mAppflyerManager.setTags(tags);
        } catch (Exception e) {

        }
    }


    @Override
    public void setOnlineTimeParams(Activity activity, Map<String, String> onlineTimeParams) {


        // A null or empty map returns before the activity is stored or anything is written, so the
        // saved parameters stay unchanged.
        if (onlineTimeParams == null || onlineTimeParams.isEmpty()) {
            return;
        }
        mActivity = activity;
        appContext = mActivity.getApplication();
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
        }
        // The helper's default of "" is returned as an Object and cast to String; an empty value
        // means nothing has been saved yet.
        String str = (String) mSharedPreferencesHelper.getSharedPreference(SPONLINETIMEPARAMSNAME, "");

        Map<String, String> oldParams = null;
        LogUtil.print("oldParams =>" + str);
        try {
            // A stored value that fails to parse is logged and then treated as absent, so the new
            // parameters replace it instead of merging with it.
            if (!TextUtils.isEmpty(str))
                oldParams = (Map<String, String>) JSONUtil.json2Object(str, HashMap.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (oldParams == null) {
            oldParams = new HashMap<String, String>();
        }

        // New keys overwrite old ones and untouched keys are kept. For example, stored
        // {"a":"1","b":"2"} plus new {"b":"3"} gives {"a":"1","b":"3"}.
        oldParams.putAll(onlineTimeParams);
        JSONObject jsonObject = new JSONObject(oldParams);

        LogUtil.print("newParams =>" + jsonObject.toString());

        // The merged map is saved back under SPONLINETIMEPARAMSNAME as a JSONObject, replacing the
        // previous entry.
        mSharedPreferencesHelper.put(SPONLINETIMEPARAMSNAME, jsonObject);


    }


    @Override
    public void setOnAttributeListener(FTAttributionListener ftAttributionListener) {
        mFTAttributionListener = ftAttributionListener;
        try {
            if (mAppflyerManager != null)
                mAppflyerManager.setOnAttributeListener(ftAttributionListener);
        } catch (Exception e) {

        }

    }

    @Override
    public void setHttpCallback(IFtHttpCallBack iFtHttpCallBack) {
        callback = iFtHttpCallBack;
        try {
            if (mAppflyerManager != null) mAppflyerManager.setHttpCallback(iFtHttpCallBack);
        } catch (Exception e) {

        }

    }

    /** This event is not forwarded to AppsFlyer. */
    @Override
    public void trackAd(String type, String adType, String entryId, String adId, String adPlatform, String positionId, String levelId, String userLevel, String topLevelId, int coinNum, int diamondNum, int starNum, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        // The keys match logEventLogin for the shared fields ("toplevelid", "coinnum",
        // "diamondnum", "starnum"), and they are lower-cased throughout.
        Map<String, Object> msgMap = new HashMap<>();
        msgMap.put("type",type);
        msgMap.put("adtype",adType);
        msgMap.put("entryid",entryId);
        msgMap.put("adid",adId);
        msgMap.put("adplatform",adPlatform);
        msgMap.put("positionid",positionId);
        msgMap.put("levelid",levelId);
        msgMap.put("userlevel",userLevel);
        msgMap.put("toplevelid",topLevelId);
        msgMap.put("coinnum",coinNum);
        msgMap.put("diamondnum",diamondNum);
        msgMap.put("starnum",starNum);
        msgMap.put("customparams", customParams == null ? new HashMap<>() : customParams);

        Message message = Message.obtain();
        message.what = DataProceeTag.TRACKAD;
        message.obj = msgMap;
        mDataProcessHandler.sendMessage(message);

    }

    @Override
    public void trackEventLoading(boolean isSuccess, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Map<String, Object> msgMap = new HashMap<>();

        msgMap.put("isSuccess", isSuccess);
        msgMap.put("customparams", customParams == null ? new HashMap<>() : customParams);

        Message message = Message.obtain();
        message.what = DataProceeTag.TRACKLOADING;
        message.obj = msgMap;
        mDataProcessHandler.sendMessage(message);
        try {
            if (mAppflyerManager != null)
                mAppflyerManager.trackEventLoading(isSuccess, customParams);
        } catch (Exception e) {

        }

    }

    @Override
    public void getDeviceInfo(IGetDeviceInfoCallback callback) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            callback.onDeviceInfo("");
            return;
        }
        // With no cached advertising id, the id is fetched asynchronously and stored in
        // SydaTixParams first. Later calls then reply directly from the cached value.
        if (TextUtils.isEmpty(SydaTixParams.getAdid())) {
            Util.getGoogleAdid(appContext, new Util.GetGoogleAdidCallBack() {
                @Override
                public void onResult(String adid) {
                    SydaTixParams.setAdid(adid);
                    try {
                        // The reply is the JSON form of the full SydaTixParams map, not just the
                        // advertising id. If serialising it throws, the callback receives ""
                        // instead.
                        callback.onDeviceInfo((new JSONObject(SydaTixParams.getInstance().getParams())).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onDeviceInfo("");
                    }
                }
            });
        } else {
            try {
                // The cached path produces the same JSON reply as the asynchronous path, but it
                // runs on the caller's thread.
                callback.onDeviceInfo((new JSONObject(SydaTixParams.getInstance().getParams())).toString());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onDeviceInfo("");
            }
        }
    }

    @Override
    public void trackLevel(String type, String levelId, String userLevel, String activityId, int playTimes, String levelType, String result, String source, String abtest, String usePropCont, String topLevelId, int coinNum, int diamondNum, int starNum, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Map<String, Object> msgMap = new HashMap<>();
        msgMap.put("type",type);
        msgMap.put("levelid",levelId);
        msgMap.put("userlevel",userLevel);
        msgMap.put("activityid",activityId);
        msgMap.put("playtimes",playTimes);
        msgMap.put("leveltype",levelType);
        msgMap.put("result",result);
        msgMap.put("source",source);
        msgMap.put("abtest",abtest);
        msgMap.put("usepropcont",usePropCont);
        msgMap.put("toplevelid",topLevelId);
        msgMap.put("coinnum",coinNum);
        msgMap.put("diamondnum",diamondNum);
        msgMap.put("starnum",starNum);
        msgMap.put("customparams", customParams == null ? new HashMap<>() : customParams);

        Message message = Message.obtain();
        message.what = DataProceeTag.TRACKLEVEL;
        message.obj = msgMap;
        mDataProcessHandler.sendMessage(message);

    }

    @Override
    public void trackProduct(String type, String propType, String propId, String propName, int propNum, int propNewNum,
                             String scene, String levelId, String userLevel, String uniqueId, String source,
                             String abtest, String topLevelId, String inLevel, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Map<String, Object> msgMap = new HashMap<>();
        msgMap.put("type", type);
        msgMap.put("proptype", propType);
        msgMap.put("propid", propId);
        msgMap.put("propname", propName);
        msgMap.put("propnum", propNum);
        msgMap.put("propnewnum", propNewNum);
        msgMap.put("scene", scene);
        msgMap.put("levelid", levelId);
        msgMap.put("userlevel", userLevel);
        msgMap.put("uniqueid", uniqueId);
        msgMap.put("source", source);
        msgMap.put("abtest", abtest);
        msgMap.put("toplevelid", topLevelId);
        msgMap.put("inlevel", inLevel);
        msgMap.put("customparams", customParams == null ? new HashMap<>() : customParams);

        Message message = Message.obtain();
        message.what = DataProceeTag.TRACKPRODUCT;
        message.obj = msgMap;
        mDataProcessHandler.sendMessage(message);

    }

    @Override
    public void afValidateAndTrackInAppPurchase(String publicKey, String signature, String purchaseData, String price, String currency, Map<String, String> customParams, AFPurchaseValidatorListener listener) {


        if (AppflyerManager.isSdkValid()) {
            AppflyerManager.getInstance().afValidateAndTrackInAppPurchase(publicKey, signature, purchaseData, price, currency, customParams, listener);
        }


    }

    @Override
    public void sendNewUserEvent(Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        // When the ad_event.json flag useSdkNewUser is set, this manual event is refused with a
        // log line, so the new-user event is not reported both ways.
        if (AdEventConfigManager
                .getInstance()
                .getFTD()
                .isUseSdkNewUser()) {
            LogUtil.print("Can not use the sendNewUserEvent method,The param \"useSdkNewUser\" in ad_event.json is true.");
            return;
        }

        Map<String, Object> msgMap = new HashMap<>();
        msgMap.put("customparams", customParams == null ? new HashMap<>() : customParams);

        Message message = Message.obtain();
        message.what = DataProceeTag.NEWUSER;
        message.obj = msgMap;
        mDataProcessHandler.sendMessage(message);
        try {
            if (mAppflyerManager != null)
                mAppflyerManager.sendNewUserEvent(customParams);
        } catch (Exception e) {

        }

    }


    @Override
    public String getAttributionData(Activity activity, String key) {
        mActivity = activity;
        appContext = mActivity.getApplication();
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
        }
        String str = (String) mSharedPreferencesHelper.getSharedPreference("attribute_" + key, "");
        if (TextUtils.isEmpty(str)) str = (String) mSharedPreferencesHelper.getSharedPreference("sendagentattribute" + key, "");
        return TextUtils.isEmpty(str) ? null : str;
    }

    @Override
    public void trackccpa(boolean isagree, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> msgMap = new HashMap<>();
        msgMap.put("isagree", isagree);
        msgMap.put("customparams", customParams == null ? new HashMap<>() : customParams);
        Message message = Message.obtain();
        message.what = DataProceeTag.TRACKCCPA;
        message.obj = msgMap;
        mDataProcessHandler.sendMessage(message);
    }


    /**
     * Persists the consent flag under "user_isagree_privacypolicy", where isAgreePrivacyPolicy
     * reads it. The call on AppsFlyer is made whenever its manager reports available. This static
     * method does not depend on init.
     */
    public static void setUserIsAgreePrivacyPolicy(Activity activity, boolean isagree) {
        mActivity = activity;
        appContext = mActivity.getApplication();
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
        }
        mSharedPreferencesHelper.put("user_isagree_privacypolicy", isagree);

        if (AppflyerManager.getInstance().isAvailable()) {
            AppflyerManager.getInstance().setSharingFilterForAllPartners();

        }

    }


    /**
     * The JSON-string overloads below share one pattern. Empty text means an empty map. Otherwise
     * the text is parsed with JSONUtil into a HashMap and passed to the map overload. If parsing
     * or the call throws, the error is logged and the event is sent once more with an empty map.
     * For example, "{\"k\":\"v\"}" gives {k=v}.
     */
    public void sendNewUserEvent(String customParamsJson) {
        try {

            if (TextUtils.isEmpty(customParamsJson)) {
                sendNewUserEvent(new HashMap<String, String>());
            } else {
                sendNewUserEvent((Map<String, String>) JSONUtil.json2Object(customParamsJson, HashMap.class));
            }
        } catch (Exception e) {
            // Because the retry uses the map overload, a parse failure still reports the new-user
            // event, just without custom parameters.
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            sendNewUserEvent(new HashMap<String, String>());
        }
    }

    /**
     * No isInit check is made here; the map overload performs it, so before init both the first
     * attempt and the retry return quietly.
     */
    public void logEventLogin(String type, String channel, String name, long intimestamp, long outtimestamp, String levelId, String userLevel,
                              int userCoinNum, int diamondNum, int starNum, String customParamsJson) {
        try {

            if (TextUtils.isEmpty(customParamsJson)) {
                logEventLogin(type, channel, name, intimestamp, outtimestamp, levelId, userLevel, userCoinNum, diamondNum, starNum, new HashMap<String, String>());
            } else {
                logEventLogin(type, channel, name, intimestamp, outtimestamp, levelId, userLevel, userCoinNum, diamondNum, starNum, (Map<String, String>) JSONUtil.json2Object(customParamsJson, HashMap.class));
            }
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            logEventLogin(type, channel, name, intimestamp, outtimestamp, levelId, userLevel, userCoinNum, diamondNum, starNum, new HashMap<String, String>());
        }
    }

    public void logEventRegist(String channel, String name, String customParamsJson) {
        try {
            if (TextUtils.isEmpty(customParamsJson)) {
                logEventRegist(channel, name, new HashMap<String, String>());
            } else {
                logEventRegist(channel, name, (Map<String, String>) JSONUtil.json2Object(customParamsJson, HashMap.class));
            }
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            logEventRegist(channel, name, new HashMap<String, String>());
        }
    }

    /**
     * The numeric and boolean arguments pass through unchanged; only customParamsJson is parsed.
     */
    public void logEventPurchase(String channel, String orderId, String itemName, int usdPrice, int price, String currency, boolean isTrial, boolean isTest, boolean isScalp, String customParamsJson) {
        try {
            if (TextUtils.isEmpty(customParamsJson)) {
                logEventPurchase(channel, orderId, itemName, usdPrice, price, currency, isTrial, isTest, isScalp, new HashMap<String, String>());
            } else {
                logEventPurchase(channel, orderId, itemName, usdPrice, price, currency, isTrial, isTest, isScalp, (Map<String, String>) JSONUtil.json2Object(customParamsJson, HashMap.class));
            }
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            logEventPurchase(channel, orderId, itemName, usdPrice, price, currency, isTrial, isTest, isScalp, new HashMap<String, String>());
        }
    }

    public void logEventCompletedTutorial(String type, String state, String channel, String levelId, String userLevel, String abtest, int times, String userFrom, String customParamsJson) {
        try {
            if (TextUtils.isEmpty(customParamsJson)) {
                logEventCompletedTutorial(type, state, channel, levelId, userLevel, abtest, times, userFrom, new HashMap<String, String>());
            } else {
                logEventCompletedTutorial(type, state, channel, levelId, userLevel, abtest, times, userFrom, (Map<String, String>) JSONUtil.json2Object(customParamsJson, HashMap.class));
            }
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            logEventCompletedTutorial(type, state, channel, levelId, userLevel, abtest, times, userFrom, new HashMap<String, String>());
        }
    }

    public void logCustomEvent(String eventName, String eventId, String customParamsJson) {
        try {
            if (TextUtils.isEmpty(customParamsJson)) {
                logCustomEvent(eventName, eventId, new HashMap<String, String>());
            } else {
                logCustomEvent(eventName, eventId, (Map<String, String>) JSONUtil.json2Object(customParamsJson, HashMap.class));
            }
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            logCustomEvent(eventName, eventId, new HashMap<String, String>());
        }
    }

    /**
     * An empty or unparsable string becomes an empty map, which the map overload ignores, so
     * nothing is stored in that case.
     */
    public void setOnlineTimeParams(Activity activity, String onlineTimeParamsJson) {
        try {
            if (TextUtils.isEmpty(onlineTimeParamsJson)) {
                setOnlineTimeParams(activity, new HashMap<String, String>());
            } else {
                setOnlineTimeParams(activity, (Map<String, String>) JSONUtil.json2Object(onlineTimeParamsJson, HashMap.class));
            }
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            setOnlineTimeParams(activity, new HashMap<String, String>());
        }
    }

    /**
     * Unlike the other string overloads, a parse failure here only prints the stack trace and does
     * not resend the event, so the ad event is lost.
     */
    public void trackAd(String type, String adType, String entryId, String adId, String adPlatform, String positionId, String levelId, String userLevel, String topLevelId, int coinNum, int diamondNum, int starNum, String customParamsJson) {
        try {
            if (TextUtils.isEmpty(customParamsJson)) {
                trackAd(type, adType, entryId, adId, adPlatform, positionId, levelId, userLevel, topLevelId, coinNum, diamondNum, starNum, new HashMap<String, String>());
            } else {
                trackAd(type, adType, entryId, adId, adPlatform, positionId, levelId, userLevel, topLevelId, coinNum, diamondNum, starNum, (Map<String, String>) JSONUtil.json2Object(customParamsJson, HashMap.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload checks isInit itself before parsing, so no JSON work is done before init.
     */
    public void trackEventLoading(boolean isSuccess, String customParamsJson) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if (TextUtils.isEmpty(customParamsJson)) {
                trackEventLoading(isSuccess, new HashMap<String, String>());
            } else {
                trackEventLoading(isSuccess, (Map<String, String>) JSONUtil.json2Object(customParamsJson, HashMap.class));
            }
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            trackEventLoading(isSuccess, new HashMap<String, String>());
        }
    }

    /**
     * Same parse-and-delegate pattern as above; the consent event reaches only the worker
     * pipeline.
     */
    public void trackccpa(boolean isAgree, String customParamsJson) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if (TextUtils.isEmpty(customParamsJson)) {
                trackccpa(isAgree, new HashMap<String, String>());
            } else {
                trackccpa(isAgree, (Map<String, String>) JSONUtil.json2Object(customParamsJson, HashMap.class));
            }
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            trackccpa(isAgree, new HashMap<String, String>());
        }
    }

    /**
     * Checks init before parsing and then delegates to the map form, which checks again.
     */
    public void trackLevel(String type, String levelId, String userLevel, String activityId, int playTimes, String levelType, String result, String source, String abtest, String usePropCont, String topLevelId, int coinNum, int diamondNum, int starNum, String customParamsJson) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if (TextUtils.isEmpty(customParamsJson)) {
                trackLevel(type, levelId, userLevel, activityId, playTimes, levelType, result, source, abtest, usePropCont, topLevelId, coinNum, diamondNum, starNum, new HashMap<String, String>());
            } else {
                trackLevel(type, levelId, userLevel, activityId, playTimes, levelType, result, source, abtest, usePropCont, topLevelId, coinNum, diamondNum, starNum, (Map<String, String>) JSONUtil.json2Object(customParamsJson, HashMap.class));
            }
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            trackLevel(type, levelId, userLevel, activityId, playTimes, levelType, result, source, abtest, usePropCont, topLevelId, coinNum, diamondNum, starNum, new HashMap<String, String>());
        }
    }

    /**
     * The parsed map replaces customParamsJson as the last argument; all other arguments are
     * passed through in the same order.
     */
    public void trackProduct(String type, String propType, String propId, String propName, int propNum, int propNewNum,
                             String scene, String levelId, String userLevel, String uniqueId, String source,
                             String abtest, String topLevelId, String inLevel, String customParamsJson) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if (TextUtils.isEmpty(customParamsJson)) {
                trackProduct(type, propType, propId, propName, propNum, propNewNum, scene, levelId, userLevel, uniqueId, source, abtest, topLevelId, inLevel, new HashMap<String, String>());
            } else {
                trackProduct(type, propType, propId, propName, propNum, propNewNum, scene, levelId, userLevel, uniqueId, source, abtest, topLevelId, inLevel, (Map<String, String>) JSONUtil.json2Object(customParamsJson, HashMap.class));
            }
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            trackProduct(type, propType, propId, propName, propNum, propNewNum, scene, levelId, userLevel, uniqueId, source, abtest, topLevelId, inLevel, new HashMap<String, String>());
        }
    }

    /**
     * Unlike the map overload, this form requires isInit before it reaches AppsFlyer validation.
     */
    public void afValidateAndTrackInAppPurchase(String publicKey, String signature, String purchaseData, String price, String currency, String customParamsJson, AFPurchaseValidatorListener listener) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if (TextUtils.isEmpty(customParamsJson)) {
                afValidateAndTrackInAppPurchase(publicKey, signature, purchaseData, price, currency, new HashMap<String, String>(), listener);
            } else {
                afValidateAndTrackInAppPurchase(publicKey, signature, purchaseData, price, currency, (Map<String, String>) JSONUtil.json2Object(customParamsJson, HashMap.class), listener);
            }
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            afValidateAndTrackInAppPurchase(publicKey, signature, purchaseData, price, currency, new HashMap<String, String>(), listener);
        }
    }

    /**
     * The three credential getters return null until init has stored the values passed to it.
     */
    public static String getSignWay() {
        return signWay;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * Defaults to true when the flag has never been saved, so consent counts as given until
     * setUserIsAgreePrivacyPolicy stores false. The stored Object is unboxed to boolean.
     */
    public static boolean isAgreePrivacyPolicy(Activity activity) {
        mActivity = activity;
        appContext = mActivity.getApplication();
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
        }
        return (boolean) mSharedPreferencesHelper.getSharedPreference("user_isagree_privacypolicy", true);
    }
    /**
     * Parses into a HashMap because the static overload takes a HashMap rather than a Map.
     */
    public void afSendEvent(String eventName, String customParamsJson) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if (TextUtils.isEmpty(customParamsJson)) {
                afSendEvent(eventName, new HashMap<String, String>());
            } else {
                afSendEvent(eventName, (HashMap<String, String>) JSONUtil.json2Object(customParamsJson, HashMap.class));
            }
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            afSendEvent(eventName, new HashMap<String, String>());
        }
    }
    /**
     * Sends a named event only to AppsFlyer; nothing is queued for the worker. Exceptions from the
     * manager are logged and not rethrown.
     */
    public static void afSendEvent(String eventName, HashMap<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            AppflyerManager.getInstance().sendEvent(eventName, customParams);
        } catch (Exception e) {
            LogUtil.print("Af sendEvent error\n" +e.getMessage());
        }
    }
}
