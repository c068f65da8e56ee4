/*
 * Sends analytics events to a remote server through a service api that FtRetrofit builds, and
 * handles the results on a dedicated handler thread. getInstance builds the connection, the api
 * and the callback thread once PELDEVOLogical is initialised. The static helpers and the interface
 * methods then call api, passing an action constant as the first argument. Responses reach
 * sendEventCallback, which logs them and posts them to CallBackHandler. There, onSendEventCallback
 * stores failed requests in the local database and records successful attribution and new-user
 * sends in shared preferences. It usually then triggers checkMiss2Send, which resends up to five
 * stored rows. api, mFTRetrofit and callBackHandler are static and shared, so getInstance must
 * have returned non-null before any send.
 */
package com.peldevo.www.http;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sydatix.www.http.FtHttpPostThread;
import com.sydatix.www.http.FtRequest;
import com.sydatix.www.http.FtResponse;
import com.sydatix.www.http.FtRetrofit;
import com.sydatix.www.http.FtThreadPoolUtils;
import com.sydatix.www.http.IFtHttpCallBack;
import com.peldevo.www.api.AFPurchaseValidatorListener;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.api.IGetDeviceInfoCallback;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.db.FTDDBDataModel;
import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.logical.DataProceeTag;
import com.peldevo.www.logical.FTDApplication;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdevent.FTAdChannel;
import com.peldevo.www.utils.JSONUtil;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FTDHttpAgency implements IFTDSdkApi {

    /**
     * Action names passed as the first api argument. The callbacks below compare a request body's
     * "action" field against SENDAGENTATTRIBUTE, NEWUSER and GETONLINETIME to decide what to
     * record or skip.
     */
    private static final String GETONLINETIME = "getonlinetime";
    private static final String TRACKREGIST = "trackregist";
    private static final String TRACKLOGIN = "tracklogin";
    private static final String TRACKREVENUE = "trackrevenue";
    private static final String TRACKPRODUCT = "trackproduct";
    private static final String TRACKTUTORIAL = "tracktutorial";
    private static final String TRACKLEVEL = "tracklevel";
    private static final String TRACKAD = "trackad";
    private static final String TRACKLOADING = "trackloading";
    private static final String CUSTOMEVENT = "customevent";
    private static final String NEWUSER = "newuser";
    private static final String TRACKCCPA = "trackccpa";

    private static final String TAG = "FTDHttpAgency";

    /**
     * Started lazily in getInstance and never stopped here. Every CallBackHandler message is
     * handled on this one looper, so onSendEventCallback and checkMiss2Send run one at a time.
     * While checkMiss2Send waits, later callbacks queue behind it.
     */
    private static HandlerThread handlerThread;
    private static CallBackHandler callBackHandler;
    private static FTDHttpAgency mFTDHttpAgency;
    /**
     * Stays null until getInstance succeeds. The static lifecycle methods and every interface
     * method dereference it directly.
     */
    private static PELDEVOServiceApi api;
    private static FtRetrofit mFTRetrofit;
    public static final String SENDAGENTATTRIBUTE = "sendagentattribute";
    /**
     * Counts failed ad-id lookups in init and lifecycle. For example, a first lookup that returns
     * empty raises it to 1, and the method re-enters itself. The check "getAdidCount < 1" is then
     * false, so the event is sent without an ad id instead of asking again.
     */
    private static int getAdidCount = 0;

    /**
     * 临时设置基类地址
     * 若存在此标量，则会在debug模式下使用此地址作为基类地址
     */
    private static String tmp_httpUrl;

    /**
     * Before the connection exists, the value is only read by getInstance in debug mode. Once the
     * connection exists, it is also pushed into the live connection, so later requests use the new
     * base URL.
     */
    public static void setTmp_httpUrl(String tmp_httpUrl) {
        FTDHttpAgency.tmp_httpUrl = tmp_httpUrl;
        if (mFTRetrofit != null) {
            mFTRetrofit.setBaseUrl(tmp_httpUrl);
        }
    }

    private FTDHttpAgency() {
    }

    /**
     * Returns null until PELDEVOLogical.isInit is set. Callers must handle null.
     */
    public static synchronized FTDHttpAgency getInstance() {
        if (!PELDEVOLogical.isInit) {
         LogUtil.print("PeldeVo not init.");
         return null;
}
        // The connection and api are built once. If the chain throws NumberFormatException,
        // mFTDHttpAgency stays null, this call returns null, and the next call tries again.
        if (mFTDHttpAgency == null) {
            String baseurl = "https://events.example";
            try {
                if (AdEventConfigManager.getInstance().getFTD().isDebug()) {
                    // In debug mode a non-empty tmp_httpUrl wins over the staging address. Outside
                    // debug mode tmp_httpUrl is ignored here.
                    baseurl = !TextUtils.isEmpty(tmp_httpUrl) ? tmp_httpUrl : "https://events-staging.example";
                    LogUtil.toast("BISDK 当前是测试环境，上线时请确保改为正式环境！");
                }
                // Connect and read timeouts are 10,000 ms each. Every request gets the shared
                // header and the "device" common params and passes through the forward filter.
                // sendEventCallback is installed as the response aspect.
                mFTRetrofit =
                        FtRetrofit.getConnection(baseurl).setConnectTimeoutMills(10000)
                                .setReadTimeoutMills(10000)
                                .addHttpHeader(HttpServiceHeader.getInstance())
                                .addCommonparams("device", SydaTixParams.getInstance())
                                .addRequestFilter(ForwardEventRequestFilter.getInstance()).setmAspectResponse(new sendEventCallback());
                api = mFTRetrofit.creatService(PELDEVOServiceApi.class);
                mFTDHttpAgency = new FTDHttpAgency();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Created separately from the instance check, so the callback thread exists even when
        // building the connection failed. Any callback that posts to callBackHandler needs this to
        // have run first.
        if (callBackHandler == null) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("ftd-callback-handler");
                handlerThread.start();
            }
            callBackHandler = new CallBackHandler(handlerThread.getLooper());
        }
        return mFTDHttpAgency;
    }


    /**
     * If no ad id is stored and no lookup has failed yet, asks for the Google ad id asynchronously
     * and returns at once. The new-user send and the foreground notice then happen in the
     * callback. An empty result raises getAdidCount and re-enters init, which then skips the
     * lookup and proceeds.
     */
    public static void init() {
        if (TextUtils.isEmpty(SydaTixParams.getAdid()) && getAdidCount < 1) {
            Util.getGoogleAdid(PELDEVOLogical.appContext, new Util.GetGoogleAdidCallBack() {
                @Override
                public void onResult(String adid) {
                    if (TextUtils.isEmpty(adid)) {
                        getAdidCount++;
                        init();
                    } else {
                        SydaTixParams.setAdid(adid);
                        sendNewUser();
                        FTDApplication.getInstance().notifyForeground(PELDEVOLogical.appContext);
                    }
                }
            });
            return;
        }
        sendNewUser();
        FTDApplication.getInstance().notifyForeground(PELDEVOLogical.appContext);
    }

    /**
     * Reads the saved online-time params from shared preferences as JSON. An empty or unparsable
     * value leaves ParamsJSON null. Does nothing before init or when the config disables the SDK
     * new-user event.
     */
    private static void sendNewUser() {
        if (!PELDEVOLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        // The new-user event is queued only when the config enables it. It goes to
        // mDataProcessHandler as message DataProceeTag.NEWUSER, not straight to api.
        if (AdEventConfigManager.getInstance().getFTD().isUseSdkNewUser()){
            String onlineTimeParams = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(PELDEVOLogical.SPONLINETIMEPARAMSNAME, "");
            JSONObject ParamsJSON = null;
            try {
                if (!TextUtils.isEmpty(onlineTimeParams)) {
                    ParamsJSON = new JSONObject(onlineTimeParams);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HashMap<String, String> stringHashMap = JSONUtil.Json2Map(ParamsJSON);
            Map<String, Object> bodyHashMap = new HashMap<>();
            // A null map from Json2Map is replaced by an empty map, so the message body always
            // carries a "customparams" entry.
            bodyHashMap.put("customparams", stringHashMap == null ? new HashMap<String, String>() : stringHashMap);
            Message message = Message.obtain();
            message.what = DataProceeTag.NEWUSER;
            message.obj = bodyHashMap;
            PELDEVOLogical.mDataProcessHandler.sendMessage(message);
        }
    }


    /**
     * Same as the four-argument form with no datastate, which selects the api overload without a
     * datastate field.
     */
    public static void lifecycle(final String lifecycleName, final long intime, final long outtime) {
        lifecycle(lifecycleName, intime, outtime, null);
    }

    /**
     * Like init, waits for one ad-id lookup before sending. If the lookup comes back empty, the
     * count rises and the method re-enters itself, then sends without an ad id. The online-time
     * params are parsed before the lookup, so the callback sends the params read at call time.
     */
    public static void lifecycle(final String lifecycleName, final long intime, final long outtime, final String datastate) {
        String onlineTimeParams = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(PELDEVOLogical.SPONLINETIMEPARAMSNAME, "");
        JSONObject ParamsJSON = null;
        try {
            if (!TextUtils.isEmpty(onlineTimeParams)) {
                ParamsJSON = new JSONObject(onlineTimeParams);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An effectively final copy is needed because the anonymous ad-id callback captures it.
        final JSONObject finalParamsJSON = ParamsJSON;

        if (TextUtils.isEmpty(SydaTixParams.getAdid()) && getAdidCount < 1) {
            Util.getGoogleAdid(PELDEVOLogical.appContext, new Util.GetGoogleAdidCallBack() {
                @Override
                public void onResult(String adid) {
                    if (TextUtils.isEmpty(adid)) {
                        getAdidCount++;
                        lifecycle(lifecycleName, intime, outtime, datastate);
                    } else {
                        SydaTixParams.setAdid(adid);
                        if (TextUtils.isEmpty(datastate)) {
                            api.lifecycle(GETONLINETIME, lifecycleName, intime + "", outtime + "", finalParamsJSON);
                        } else {
                            api.lifecycle(GETONLINETIME, lifecycleName, intime + "", outtime + "", datastate, finalParamsJSON);
                        }
                    }
                }
            });
            return;
        }

        // An empty or null datastate selects the overload without a datastate argument. Otherwise
        // the value is sent as given, for example "1".
        if (TextUtils.isEmpty(datastate)) {
            api.lifecycle(GETONLINETIME, lifecycleName, intime + "", outtime + "", finalParamsJSON);
        } else {
            api.lifecycle(GETONLINETIME, lifecycleName, intime + "", outtime + "", datastate, finalParamsJSON);
        }
    }


    /**
     * Picks the app key by channel: the Appsflyer dev key or the Adjust app token. Any other
     * channel sends an empty key. channelCode must be non-null. If attriuteData has no
     * "attribution" object, getJSONObject throws, nothing is sent and only a stack trace is
     * printed.
     */
    @Override
    public void sendAttributeData(String channelCode, JSONObject attriuteData) {
        String appkey = "";
        if (channelCode.equals(FTAdChannel.APPFLYER.getValue())) {
            appkey = AdEventConfigManager.getInstance().getAppsflyer().getAfDevkey();
        } else if (channelCode.equals(FTAdChannel.ADJUST.getValue())) {
            appkey = AdEventConfigManager.getInstance().getAdjust().getAppToken();
        }
        try {
            api.sendAgenAttribute(SENDAGENTATTRIBUTE, channelCode
                    , appkey
                    , attriuteData.getJSONObject("attribution"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void logEventLogin(String type, String channel, String name, long intime, long outtime,
                              String topLevelId, String userLevel, int coinNum, int diamondNum, int starNum, Map<String, String> customParams) {

        // Each tracking method below forwards its arguments unchanged to the matching api method
        // with its action constant. Results return through sendEventCallback, not to the caller.
        api.logEventLogin(TRACKLOGIN, type, channel, name, intime, outtime, topLevelId, userLevel, coinNum, diamondNum, starNum, customParams);
    }

    @Override
    public void logEventRegist(String channel, String name, Map<String, String> customparams) {


        api.logEventRegist(TRACKREGIST, channel, name, customparams);
    }

    @Override
    public void logEventPurchase(String channel, String itemId, String itemName, int usdPrice, int price, String currency, boolean isTrial, boolean isTest, boolean isScalp, Map<String, String> customparams) {

        api.logEventPurchase(TRACKREVENUE, channel, itemId, itemName, usdPrice, price, currency, isTrial, isTest, isScalp, customparams);
    }

    @Override
    public void afValidateAndTrackInAppPurchase(String eventName, String eventValue, String productId, String currency, String validateUrl, Map<String, String> eventParameters, AFPurchaseValidatorListener validatorListener) {

    }

    @Override
    public void logEventCompletedTutorial(String type, String state, String channel, String levelId, String userLevel, String abtest, int times, String userFrom, Map<String, String> customparams) {
        api.logEventCompletedTutorial(TRACKTUTORIAL, type, state, channel, levelId, userLevel, abtest, times, userFrom, customparams);
    }

    @Override
    public void trackAd(String type, String adType, String entryId, String adId, String adPlatform, String positionId, String levelId, String userLevel, String topLevelId, int coinNum, int diamondNum, int starNum, Map<String, String> customparams) {

        api.trackAd(TRACKAD, type, adType, entryId, adId, adPlatform, positionId, levelId, userLevel, topLevelId, coinNum, diamondNum, starNum, customparams);
    }

    @Override
    public void trackLevel(String type, String levelId, String userLevel, String activityId, int playTimes, String levelType,
                           String result, String source, String abtest, String usePropCont, String topLevelId, int coinNum,
                           int diamondNum, int starNum, Map<String, String> customparams) {

        api.tracklevel(TRACKLEVEL, type, levelId, userLevel, activityId, playTimes, levelType, result, source, abtest, usePropCont, topLevelId, coinNum, diamondNum, starNum, customparams);
    }

    @Override
    public void trackProduct(String type, String propType, String propId, String propName, int propNum,
                             int propNewNum, String scene, String levelId, String userLevel,
                             String uniqueId, String source, String abtest, String topLevelId,
                             String inLevel, Map<String, String> customparams) {

        api.trackProduct(TRACKPRODUCT, type, propType, propId, propName, propNum, propNewNum, scene, levelId, userLevel,
                uniqueId, source, abtest, topLevelId, inLevel, customparams);
    }

    @Override
    public void setTags(String... tags) {
    }

    @Override
    public void setOnAttributeListener(FTAttributionListener mFTAttributionListener) {
    }

    @Override
    public void setHttpCallback(IFtHttpCallBack mIFtHttpCallBack) {
    }

    @Override
    public void getDeviceInfo(IGetDeviceInfoCallback mIGetDeviceInfoCallback) {
    }

    @Override
    public String getAttributionData(Activity context, String channel) {
        return null;
    }

    @Override
    public void trackEventLoading(boolean isSuccess, Map<String, String> customParams) {

        // The success flag is sent as a boolean under the TRACKLOADING action.
        api.trackloading(TRACKLOADING, isSuccess, customParams);
    }

    @Override
    public void sendNewUserEvent(Map<String, String> customParams) {


        // The first call stores the current time in whole seconds, and later calls reuse it. For
        // example, a clock reading of 5,500 ms stores "5", and every later new-user send carries
        // "5".
        String time = PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("new_user_time", "") + "";
        if (TextUtils.isEmpty(time)) {
            time = System.currentTimeMillis() / 1000 + "";
            PELDEVOLogical.mSharedPreferencesHelper.put("new_user_time", time);
        }
        api.newUser(NEWUSER, time, customParams);
    }


    @Override
    public void trackccpa(boolean ccpa, Map<String, String> customParams) {

        // The ccpa flag is forwarded as a boolean with the TRACKCCPA action.
        api.trackccpa(TRACKCCPA, ccpa, customParams);
    }

    @Override
    public void logCustomEvent(String eventKey, String eventValue, Map<String, String> customParams) {

        // eventKey and eventValue are forwarded as given under the CUSTOMEVENT action.
        api.logCustomEvent(CUSTOMEVENT, eventKey
                , eventValue, customParams);
    }


    @Override
    public void setOnlineTimeParams(Activity context, Map<String, String> onlineTimeParams) {
    }

    /**
     * Resends up to five stored events that failed earlier and waits (at most 10 seconds) for them to finish.
     */
    private static synchronized void checkMiss2Send() {
        // At most five stored rows are taken per run. The rest wait for a later successful send to
        // trigger another run.
        final ArrayList<FTDDBDataModel> dataModels = FTDDBUtil.getInstance().selectDataLimit(5);
        if (dataModels != null && dataModels.size() > 0) {
            // The latch starts at the row count. Each row counts down once: by a skip branch, by
            // its request callback, or by the catch below. The await can then finish early when
            // all rows are done.
            final CountDownLatch mCountDownLatch = new CountDownLatch(dataModels.size());
            for (FTDDBDataModel dataModel : dataModels) {
                try {
                    JSONObject sendEventObject = new JSONObject(dataModel.getBody());
                    String action = sendEventObject.getString("action");
                    // An attribution row is dropped without sending once attribution for the same
                    // channel has been stored. The key is SENDAGENTATTRIBUTE plus the body's
                    // "channel".
                    if (SENDAGENTATTRIBUTE.equals(action)) {
                        String channel = sendEventObject.getString("channel");
                        String storedAttribution = PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(SENDAGENTATTRIBUTE + channel, "").toString();
                        if (!TextUtils.isEmpty(storedAttribution)) {
                            try {
                                LogUtil.sendMessageReceiver("Attribution already exists, not need to report attribution.");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.i("checkMiss2Send", "The--" + dataModel.getId() + "--Attribution already exists, not need to report attribution，delete " + " [ThreadName=" + Thread.currentThread().getName() + "]");
                            FTDDBUtil.getInstance().deleteEventDataById(dataModel.getId());
                            mCountDownLatch.countDown();
                            continue;
                        }
                    }
                    // A stored new-user row is dropped without sending once any new-user body has
                    // been recorded under "new_user_data".
                    if (NEWUSER.equals(action)) {
                        String newUserData = PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("new_user_data", "").toString();
                        if (!TextUtils.isEmpty(newUserData)) {
                            try {
                                LogUtil.sendMessageReceiver("This user already exists, no need to report new user.");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.i("checkMiss2Send", "The--" + dataModel.getId() + "--This user already exists, no need to report new user，delete " + " [ThreadName=" + Thread.currentThread().getName() + "]");
                            FTDDBUtil.getInstance().deleteEventDataById(dataModel.getId());
                            mCountDownLatch.countDown();
                            continue;
                        }
                    }
                    Log.i("checkMiss2Send", "开始补报--" + dataModel.getId() + " [ThreadName=" + Thread.currentThread().getName() + "]");
                    // The row id is passed as the last argument and comes back as tag, so
                    // the success branch can delete exactly this row with Integer.valueOf.
                    FtThreadPoolUtils.execute(new FtHttpPostThread(mFTRetrofit,
                            new JSONObject(dataModel.getBody()), new IFtHttpCallBack() {
                        @Override
                        public void onResponse(int code, FtRequest mFtRequest, FtResponse mFtResponse, String tag) {
                            try {
                                JSONObject sendEventObject = new JSONObject(mFtRequest.getBody());
                                String action = sendEventObject.getString("action");
                                StringBuilder info = new StringBuilder();
                                info.append("action: " + action + "\n");
                                if (sendEventObject.has("name")) {
                                    String name = sendEventObject.getString("name");
                                    info.append("Event Name:" + name + "\n");
                                }
                                // Only the log message depends on the code here. Deleting the row
                                // and recording prefs happen in the next block.
                                if (code == 200) {
                                    LogUtil.sendMessageReceiver(info.append("数据补报成功.").append("\n").toString());
                                } else {
                                    LogUtil.sendErrorMessage(info.append("数据补报失败.").append("code:").append(code).append("\n").toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only code 200 deletes the row. Any other code leaves it in the
                            // database, so a later run retries it.
                            if (code == 200) {
                                Log.i("checkMiss2Send", "The--" + tag + "--send success，delete " + " [ThreadName=" + Thread.currentThread().getName() + "]");
                                try {
                                    JSONObject sendEventObject = new JSONObject(mFtRequest.getBody());
                                    String action = sendEventObject.getString("action");
                                    if (SENDAGENTATTRIBUTE.equals(action)) {
                                        String attributiondata = sendEventObject.getString("attributiondata");
                                        // The channel is the body's, as in onSendEventCallback,
                                        // so the key SENDAGENTATTRIBUTE + channel is the one the
                                        // skip check above reads.
                                        String channel = sendEventObject.getString("channel");
                                        PELDEVOLogical.mSharedPreferencesHelper.put(SENDAGENTATTRIBUTE + channel, attributiondata);
                                    }
                                    if (NEWUSER.equals(action)) {
                                        // Recording the body makes later runs delete, rather than
                                        // resend, any remaining new-user rows.
                                        PELDEVOLogical.mSharedPreferencesHelper.put("new_user_data", sendEventObject);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                FTDDBUtil.getInstance().deleteEventDataById(Integer.valueOf(tag));
                            }
                            // Counted down whatever the code, so a failing request still lets the
                            // await finish before its timeout.
                            if (mCountDownLatch != null) {
                                mCountDownLatch.countDown();
                            }
                        }
                    }, null, dataModel.getId() + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    mCountDownLatch.countDown();
                }
            }
            try {
                Log.i("checkMiss2Send", "线程等待补报任务执行完成。。。" + " [ThreadName=" + Thread.currentThread().getName() + "]");
                // Waits at most 10 seconds, then returns even if requests are still running; their
                // callbacks still delete rows later. This method and getInstance are both static
                // synchronized on the class, so getInstance blocks during the wait.
                mCountDownLatch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.i("checkMiss2Send", "补报任务完成，继续执行" + " [ThreadName=" + Thread.currentThread().getName() + "]");
        } else {
            Log.i("checkMiss2Send", "没有补报任务，继续执行" + " [ThreadName=" + Thread.currentThread().getName() + "]");
        }

    }

    /**
     * Handles two message kinds on the callback thread: a finished request to process, or a
     * request to resend stored rows.
     */
    static class CallBackHandler extends Handler {
        public static final int SEND_DATACALLBACK = 1000;
        public static final int SEND_MISSDATACALLBACK = 1001;


        public CallBackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_DATACALLBACK:
                    // A message with no payload is ignored.
                    if (msg.obj == null) {
                        return;
                    }
                    HashMap<String, Object> objectHashMap = (HashMap<String, Object>) msg.obj;
                    // The keys match those put by sendEventCallback. Appending "" turns a null tag
                    // into the text "null".
                    onSendEventCallback((FtRequest) objectHashMap.get("request"), (FtResponse) objectHashMap.get("response"), objectHashMap.get("tag") + "");
                    break;
                case SEND_MISSDATACALLBACK:
                    checkMiss2Send();
                    break;
            }
        }
    }

    /**
     * 发送事件回调
     *
     * @param mFtRequest
     * @param mFtResponse
     * @param tag
     */
    private static void onSendEventCallback(FtRequest mFtRequest, FtResponse mFtResponse, String tag) {
        // The response must be non-null, since its code is read first. On any code other than 200,
        // the body is marked with datastate "1" and saved with its headers, so checkMiss2Send can
        // resend it later. A body that is not JSON is saved unchanged.
        int code = mFtResponse.getCode();
        if (code != 200) {
            Log.i(TAG, "send fail.");
            try {
                JSONObject failReport = new JSONObject(mFtRequest.getBody());
                failReport.put("datastate", "1");
                mFtRequest.setBody(failReport.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            FTDDBUtil.getInstance().insertEventData(mFtRequest.getHeaders().toString(), mFtRequest.getBody());
        } else {
            try {
                Log.i(TAG, "send success.");
                JSONObject sendEventObject = new JSONObject(mFtRequest.getBody());
                String action = sendEventObject.getString("action");
                // A successful attribution send stores the body's attribution data under
                // SENDAGENTATTRIBUTE plus the channel. checkMiss2Send reads that key to skip
                // duplicates.
                if (SENDAGENTATTRIBUTE.equals(action)) {
                    String attributiondata = sendEventObject.getString("attributiondata");
                    String channel = sendEventObject.getString("channel");
                    PELDEVOLogical.mSharedPreferencesHelper.put(SENDAGENTATTRIBUTE + channel, attributiondata);
                }
                if (NEWUSER.equals(action)) {
                    PELDEVOLogical.mSharedPreferencesHelper.put("new_user_data", sendEventObject);
                }
                // A successful online-time event whose "way" is "out" does not trigger resending.
                // Any other success does, so each success can flush up to five stored rows. If
                // "way" is missing, getString throws, the catch swallows it, and no resend is
                // queued.
                if (GETONLINETIME.equals(action) && sendEventObject.getString("way").equals("out")) {
                    LogUtil.print(GETONLINETIME+">> out事件上报成功，不进行补报！");
                } else {
                    callBackHandler.sendEmptyMessage(CallBackHandler.SEND_MISSDATACALLBACK);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The app's callback, when set, gets every result after local storage, whether the send
        // succeeded or failed.
        if (PELDEVOLogical.callback != null) {
            PELDEVOLogical.callback.onResponse(code, mFtRequest, mFtResponse, tag);
        }
    }

    /**
     * 发送事件回调
     */
    static class sendEventCallback implements IFtHttpCallBack {

        @Override
        public void onResponse(int code, FtRequest mFtRequest, FtResponse mFtResponse, String tag) {
            LogUtil.i(TAG, PELDEVOLogical.getAppId() + "  " + PELDEVOLogical.getSignWay() + " request : " + mFtRequest);
            LogUtil.i(TAG, PELDEVOLogical.getAppId() + "  " + PELDEVOLogical.getSignWay() + " response : " + mFtResponse);

            try {
                JSONObject sendEventObject = new JSONObject(mFtRequest.getBody());
                String action = sendEventObject.getString("action");
                StringBuilder info = new StringBuilder();
                info.append("action: " + action + "\n");
                if (sendEventObject.has("name")) {
                    String name = sendEventObject.getString("name");
                    info.append("Event Name:" + name + "\n");
                }
                if (code == 200) {
                    LogUtil.sendMessageReceiver(info.append("数据上报成功.").append("\n").toString());
                } else {
                    LogUtil.sendErrorMessage(info.append("数据补报失败.").append("code:").append(code).append("\n").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // handleMessage reads these exact keys back: "request", "response" and "tag".
            HashMap<String, Object> objectHashMap = new HashMap<>();
            objectHashMap.put("request", mFtRequest);
            objectHashMap.put("request", mFtRequest);
            objectHashMap.put("response", mFtResponse);
            objectHashMap.put("tag", tag);

            { // 回调
                // Message.obtain reuses a pooled message. The handler casts obj back to a HashMap,
                // so the map type and the what value must match CallBackHandler.
                Message message = Message.obtain();
                message.what = CallBackHandler.SEND_DATACALLBACK;
                message.obj = objectHashMap;
                callBackHandler.sendMessage(message);
            }
        }
    }

}
