package com.peldevo.www.logical;

import android.os.HandlerThread;

/**
 * Looper thread for DataProcessHandler, so SDK events are handled in order off the caller's thread.
 */
public class DataProcessThread extends HandlerThread {

    /**
     * name becomes the thread's name. As with any HandlerThread, its looper exists only after
     * start().
     */
    public DataProcessThread(String name) {
        super(name);
    }
}
