/*
 * Runs SDK work off the caller's thread. A lazily created singleton Handler, bound to an
 * FtLogThread, receives INIT and LOG messages from FtServerLog and forwards them to
 * FtLogHttpAgency. Every message is dropped while FtServerLog.isInit is false, so FtServerLog sets
 * that flag before it posts INIT. INIT makes sure a Google advertising id is available before the
 * status request. LOG unpacks a string map and hands its fields to the upload path.
 */
package com.sydatix.www.ftlog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sydatix.www.utils.FtUtil;
import com.peldevo.www.utils.LogUtil;

import java.util.HashMap;

public class FtLogHandler extends Handler {
    private static final String TAG = "FtLogHandler";
    protected static final int INIT = 2001;
    protected static final int LOG = 2002;
    protected static FtLogHandler instance;

    private FtLogHandler(Looper looper) {
        super(looper);
    }

    /**
     * Starts the thread before asking for its looper, because HandlerThread.getLooper returns null
     * for a thread that was never started.
     */
    public static FtLogHandler getInstance() {
        if(instance == null ){
            FtLogThread logThread = new FtLogThread("FtLogThread");
            logThread.start();
            instance = new FtLogHandler(logThread.getLooper());
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if(!FtServerLog.isInit){
            LogUtil.print("FtLogSdk not init.");
            return;
        }

        switch (msg.what){
            case INIT:
                // The ad id requested in FtServerLog.init may not have arrived yet. In that case
                // it is fetched again here, and the agency init runs from that callback instead.
                if(TextUtils.isEmpty(FtServerLog.gaid)){
                    FtUtil.getGoogleAdid(FtServerLog.mActivity, new FtUtil.GetGoogleAdidCallBack() {
                        @Override
                        public void onResult(String adid) {
                            FtServerLog.gaid = adid;
                            FtLogHttpAgency.getInstance().init(FtServerLog.appId,FtServerLog.gaid);
                        }
                    });
                }else {
                    FtLogHttpAgency.getInstance().init(FtServerLog.appId,FtServerLog.gaid);
                }
                break;
            case LOG:
                if(msg.obj == null){
                    return;
                }
                // log
                HashMap<String, String> log = (HashMap) msg.obj;
                String platform_type = log.get("platform");
                String level = log.get("level");
                String tag = log.get("tag");
                String logMsg = log.get("msg");
                FtLogHttpAgency.getInstance().logger(FtServerLog.appId,FtServerLog.gaid,platform_type,level,tag,logMsg);
                break;
        }

    }
}
