/*
 * Handles the HTTP side of the server log. A singleton configures an FtRetrofit connection and the
 * FtLogServiceApi proxy, and replies are delivered to an FtLogResponseHandler on its own callback
 * thread. init requests the server's logging status. FtLogResponseHandler stores that reply and
 * then sets isInit, and logger sends nothing until then. Each upload is filtered against the
 * stored config's upload flag and minimum level.
 */
package com.sydatix.www.ftlog;

import android.text.TextUtils;

import com.sydatix.www.http.FtRetrofit;
import com.sydatix.www.utils.FtSpUtil;
import com.peldevo.www.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FtLogHttpAgency {

    /**
     * Set to true by FtLogResponseHandler after a successful status reply; it gates both logger
     * and FtServerLog.log.
     */
    public static boolean isInit;
    public static String httpUrl = "https://app-logger.example";
    public static String httpUrl_debug = "https://app-logger.example";
    private static FtRetrofit mFTRetrofit;
    public static FtLogResponseHandler mFtLogResponseHandler;
    private static FtLogHttpAgency mFtLogHttpAgency;
    private static FtLogServiceApi api;

    /**
     * 临时设置基类地址
     * 若存在此标量，则会使用此地址作为基类地址
     */
    private static String tmp_httpUrl;

    public static String getTmp_httpUrl() {
        return tmp_httpUrl;
    }

    /**
     * Also changes the live connection if one has been built. Otherwise the value only takes
     * effect when getInstance builds the connection in debug mode.
     */
    public static void setTmp_httpUrl(String tmp_httpUrl) {
        FtLogHttpAgency.tmp_httpUrl = tmp_httpUrl;
        if(mFTRetrofit != null){
            mFTRetrofit.setBaseUrl(tmp_httpUrl);
        }
    }

    private FtLogHttpAgency() {}

    public synchronized static FtLogHttpAgency getInstance() {
        // Before SDK init this returns a new, unconfigured instance that is not cached, so the
        // real one is built on the first call after init.
        if(!FtServerLog.isInit){
            LogUtil.print("FORSdk not init.");
            return new FtLogHttpAgency();
        }

        if(mFtLogHttpAgency == null){
            mFtLogHttpAgency = new FtLogHttpAgency();
            FtLogCallbackThread thread = new FtLogCallbackThread("FtLogCallbackThread");
            thread.start();
            mFtLogResponseHandler = new FtLogResponseHandler(thread.getLooper());

            try {
                // Debug mode uses tmp_httpUrl when it is non-empty, else httpUrl_debug; otherwise
                // httpUrl is used.
                mFTRetrofit = FtRetrofit.getConnection(FtServerLog.isDebug ? !TextUtils.isEmpty(tmp_httpUrl) ? tmp_httpUrl : httpUrl_debug : httpUrl)
                        .setConnectTimeoutMills(10 * 1000)
                        .setMD5(false)
                        .setmResponseHandler(mFtLogResponseHandler)
                        .setmAspectResponse(null);
                api = mFTRetrofit.creatService(FtLogServiceApi.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mFtLogHttpAgency;
    }

    public void init(String appId , String gaid ){
        /**
         * 获取初始化信息
         */
        api.init(appId,gaid,FtLogResponseHandler.INIT_CALLBACK);

    }

    public void logger( String app_id , String device_id , String platform_type ,String level,String tag,String _msg){
        if(!isInit){
            LogUtil.print("FtLogHttpAgency is not init");
            return;
        }

        /**
         * 检查是否允许上传&&上传等级
         */
        String json = (String) FtSpUtil.get(FtServerLog.mActivity, FtConst.SP_SERVERLOG_INIT_CONFIG,"");
        if(TextUtils.isEmpty(json)){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean upload_flag=  jsonObject.getBoolean("upload_flag");
            if(!upload_flag){//禁止上传
                return;
            }

            // Example: a stored config {"upload_flag":true,"level":"2"} gives WARN, so a level "1"
            // entry is dropped and "2" or "3" is sent. A missing stored config or an unknown level
            // id sends nothing.
            FtLogLevel limitLevel = FtLogLevel.getLevelById(jsonObject.getString("level"));
            if(limitLevel == null){ return;}
            if(!limitLevel.contains(level)){ return; }

            api.logger(app_id,device_id,platform_type,level,tag,_msg,FtLogResponseHandler.LOG_CALLBACK);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void setHttpUrl(String httpUrl){
        mFTRetrofit.setBaseUrl(httpUrl);
    }

    public String getHttpUrl(){
        return mFTRetrofit.getHttpUrl();
    }

}
