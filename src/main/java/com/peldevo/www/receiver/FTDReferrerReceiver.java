/*
 * Passes every broadcast it receives to each receiver class in classStrs that exists at runtime.
 * It makes a new instance for each broadcast and hands it the same context and intent.
 */
package com.peldevo.www.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldevo.www.utils.ClazzUtils;
import com.peldevo.www.utils.LogUtil;

/**
 * 广播接收器，用于自动接收渠道数据上报
 */

public class FTDReferrerReceiver extends BroadcastReceiver {

    private static String TAG = "FTDReferrerReceiver";
    /**
     * Receivers to relay to; a class that is absent or fails is logged and skipped, and the loop
     * goes on.
     */
    private String classStrs[] = new String[]{
            "com.appsflyer.SingleInstallBroadcastReceiver"
    };

    @Override
    public void onReceive(Context context, Intent intent) {

        for (String className : classStrs) {
            try {
                if (ClazzUtils.classIsValid(className)) {
                    ((BroadcastReceiver) Class.forName(className).newInstance()).onReceive(context, intent);
                    LogUtil.print("Regist INSTALL_REFERRER receiver successfully: " + className);
                }
            }
            catch (Exception e) {
                LogUtil.e("INSTALL_REFERRER Receiver Error : " + className  + "\n" +  e.getMessage());
            }
        }
    }
}
