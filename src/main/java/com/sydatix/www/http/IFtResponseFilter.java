package com.sydatix.www.http;

/**
 * Sees each POST response before the callbacks and the handler do.
 */
public interface IFtResponseFilter {
    /**
     * Runs only for POST responses, before the callbacks and the handler.
     */
    void dealWithResponse(FtResponse response);
}
