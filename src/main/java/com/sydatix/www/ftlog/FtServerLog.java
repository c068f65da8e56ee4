/*
 * Public entry point. init records the activity, app id and debug flag, starts an asynchronous ad
 * id lookup, marks the SDK initialised and posts INIT to FtLogHandler. log and its i, w and e
 * shortcuts pack a message into a map and post it to the same handler thread, which forwards it to
 * FtLogHttpAgency. Calls made before the server status reply has set FtLogHttpAgency.isInit are
 * dropped, not queued.
 */
package com.sydatix.www.ftlog;

import android.app.Activity;
import android.os.Message;

import com.sydatix.www.utils.FtUtil;
import com.peldevo.www.utils.LogUtil;

import java.util.HashMap;

public class FtServerLog {

    protected static String appId;
    /**
     * Filled by the asynchronous ad id callback, so it may still be empty when INIT is handled.
     */
    protected static String gaid;
    protected static Activity mActivity;
    protected static boolean isInit;//服务器信息记录系统是否被初始化
    protected static boolean isDebug;


    /**
     * 初始化服务器信息记录系统
     * @param activity
     * @param app_id 应用标识
     * @param isOpenDebug 是否开启debug模式
     */
    public static void init(Activity activity,String app_id,boolean isOpenDebug){

        // Repeated calls are ignored, so the first activity and app id stay in use.
        if(isInit){
            LogUtil.print("FtServerLog already init");
            return;
        }

        isDebug = isOpenDebug;//全局设置，是否开启debug模式
        LogUtil.setDebug(isDebug);//日志开关

        mActivity = activity;
        appId = app_id;

        /**
         * 获取google广告id
         */
        FtUtil.getGoogleAdid(mActivity, new FtUtil.GetGoogleAdidCallBack() {
            @Override
            public void onResult(String adid) {
                gaid = adid;
            }
        });

        /**
         * 标识服务器信息管理系统已经被初始化
         */
        isInit = true;

        /**
         * 从服务器获取日志上传标识
         */
        FtLogHandler.getInstance().sendEmptyMessage(FtLogHandler.INIT);
    }


    /**
     *
     * @param platform_type
     * @param level 日志级别
     * @param tag 日志修饰标识
     * @param msg 日志信息
     */
    public static void log(String platform_type , String level , String tag, String msg){
        if(!isInit){
            LogUtil.print("FtServerLog not init");
            return;
        }

        // Checked here as well as in logger, so nothing is posted to the handler thread before
        // uploads can happen.
        if(!FtLogHttpAgency.isInit){
            LogUtil.print("FtLogHttpAgency not init");
            return;
        }

        /**
         * 发送请求
         */
        HashMap<String, String> map = new HashMap<>();
        map.put("platform",platform_type);
        map.put("level",level);
        map.put("tag",tag);
        map.put("msg",msg);
        Message message = Message.obtain();
        message.what = FtLogHandler.LOG;
        message.obj = map;
        FtLogHandler.getInstance().sendMessage(message);

    }

    /**
     * INFO 级别日志
     * @param platform_type
     * @param tag
     * @param msg
     */
    public static void i(String platform_type , String tag , String msg){
        // The ids "1", "2" and "3" are FtLogLevel ids. With a stored minimum of "2", i calls are
        // dropped while w and e calls are sent.
        log(platform_type,"1",tag,msg);
    }

    /**
     * WARN 级别日志
     * @param platform_type
     * @param tag
     * @param msg
     */
    public static void w(String platform_type , String tag , String msg){
        log(platform_type,"2",tag,msg);
    }

    /**
     * ERROR 级别日志
     * @param platform_type
     * @param tag
     * @param msg
     */
    public static void e(String platform_type , String tag , String msg){
        log(platform_type,"3",tag,msg);
    }
}
