/*
 * Background looper thread on which FtLogHandler processes INIT and LOG messages.
 */
package com.sydatix.www.ftlog;

import android.os.HandlerThread;

public class FtLogThread extends HandlerThread {

    public FtLogThread(String name) {
        super(name);
    }

}
