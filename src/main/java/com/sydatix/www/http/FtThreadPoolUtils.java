package com.sydatix.www.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one pool that runs every request.
 */
public class FtThreadPoolUtils {

    /**
     * A cached pool makes threads as needed and reuses idle ones, with no upper bound.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
