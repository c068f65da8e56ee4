/*
 * Processes HTTP replies on the callback thread, switching on msg.what against the same tag
 * constants the agency passes with each request. A successful status reply is saved to shared
 * preferences and then marks FtLogHttpAgency as initialised, which enables uploads. Any failure
 * leaves that flag unchanged. Replies to log uploads are only printed.
 */
package com.sydatix.www.ftlog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sydatix.www.http.FtResponse;
import com.sydatix.www.utils.FtSpUtil;
import com.peldevo.www.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class FtLogResponseHandler extends Handler {

    private static final String TAG = "FtLogResponseHandler";

    protected static final int INIT_CALLBACK = 1001;
    protected static final int LOG_CALLBACK = 1002;

    public FtLogResponseHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if(!FtServerLog.isInit){
            LogUtil.print("FtLogSdk not init.");
            return;
        }

        // msg.obj is cast to FtResponse below, so an empty message is skipped.
        if(msg.obj == null){
            LogUtil.print("msg.obj is null");
            return;
        }

        FtResponse response = (FtResponse) msg.obj;

        LogUtil.print(TAG + " > \n" + response.getBody() + "\n");

        switch (msg.what){
            case INIT_CALLBACK:
                LogUtil.print("INIT_CALLBACK");
                if(onInitCallBack(response)){
                    return;
                }

                FtLogHttpAgency.isInit = true;

                break;
            case LOG_CALLBACK:
                LogUtil.print("LOG_CALLBACK");
                break;
        }

    }

    /**
     * Returns true on failure so the caller stops before setting the flag. Failure means a non-200
     * code, an empty body, or a body that is not a JSON object.
     */
    private boolean onInitCallBack(FtResponse response){
        int code = response.getCode();
        String result =  response.getBody();
        if( !(code == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(result)) ){
            LogUtil.print("FtServerLog init http failed");
            return true;
        }
        //存储初始化配置信息
        try {
            // Parsed only to validate it; the raw string is what gets stored, and logger parses it
            // again later.
            new JSONObject(result);
            FtSpUtil.put(FtServerLog.mActivity, FtConst.SP_SERVERLOG_INIT_CONFIG,result);
        } catch (JSONException e) {
            LogUtil.print("FtServerLog init result error:" + e.getLocalizedMessage());
            e.printStackTrace();
            return true;
        }

        return false;
    }
}
