/*
 * Installs itself as the process-wide uncaught-exception handler, keeping the previous handler. On
 * a crash it stores an out record for the current session in the local event database, then passes
 * the crash on to the saved handler. The constructor does nothing, and nothing is installed until
 * init is called. A record is stored only when a session in time is present in shared preferences.
 */
package com.peldevo.www.logical;

import android.content.Context;

import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.http.SydaTixParams;
import com.peldevo.www.http.HttpServiceHeader;
import com.peldevo.www.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序.
 */
public class FTDCrashHandler implements Thread.UncaughtExceptionHandler {

    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    //程序的Context对象
    private Context mContext;

    public FTDCrashHandler() {
    }

    /**
     * 初始化,注册Context对象, 获取系统默认的UncaughtException处理器, 设置该CrashHandler为程序的默认处理器
     *
     * @param ctx
     */
    public void init(Context ctx) {
        // The previous default handler is saved before this one replaces it, so crashes still
        // reach it.
        mContext = ctx;
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    public void uncaughtException(Thread thread, Throwable ex) {

        // The session's out event is stored with the crash, to be resent after the next successful
        // send.
        cacheOutData(ex);
        //调用系统默认的异常处理器
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);

        }
    }

    /**
     * 在当前应用程序发生异常时，获取应用的时长cache起来
     * 并且记录闪退时的捕获异常
     * @param ex 捕获的异常
     */
    private void cacheOutData(Throwable ex) {
        synchronized (this) {
            // The crash time in epoch seconds, for example 12345678 ms gives 12345, saved as
            // appOuttime.
            long endTime = System.currentTimeMillis() / 1000;
            try {
                long currentInTime = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("currentInTime", 0L);
                // With no stored in time there is no open session, so nothing is cached, but the
                // saved handler still runs.
                if (currentInTime == 0) {
                    return;
                }
                //将当前应用被退出的时间记录到缓存
                PELDEVOLogical.mSharedPreferencesHelper.put("appOuttime", endTime);

                //拼接上报属性内容
                HashMap<String, String> map = new HashMap<>();
                map.put("exception", ex.getMessage());
                map.put("stacktrace", new JSONArray(ex.getStackTrace()).toString());
                JSONObject params = new JSONObject(map);
                JSONObject json = new JSONObject();
                json.put("intime", currentInTime);
                // outtime stays empty; the crash time exists only in appOuttime.
                json.put("outtime", "");
                json.put("action", "getonlinetime");
                json.put("params", params);
                json.put("device", new JSONObject(SydaTixParams.getInstance().getParams()));
                json.put("way", "out");
                // "1" is the datastate value that ForwardRulesMatchManager treats as backfilled
                // data and does not forward.
                json.put("datastate", "1");

                LogUtil.print("FTDCrashHandler: cache data >> \n" + json.toString(4));
                //保存到本地数据库
                FTDDBUtil.getInstance().insertEventData(HttpServiceHeader.getInstance().getHeader().toString(), json.toString());
                // Removing the in time after the row is stored keeps checkAndSendMissOut from
                // reporting this session again on the next launch; an exception before this point
                // leaves the key in place.
                PELDEVOLogical.mSharedPreferencesHelper.remove("currentInTime");//清除in的缓存时间
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
