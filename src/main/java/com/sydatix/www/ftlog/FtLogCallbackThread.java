/*
 * Named background thread whose looper runs FtLogResponseHandler for HTTP replies.
 */
package com.sydatix.www.ftlog;

import android.os.HandlerThread;

public class FtLogCallbackThread extends HandlerThread {

    public FtLogCallbackThread(String name) {
        super(name);
    }
}
