package com.sydatix.www.http;

/**
 * Sees each request before it is sent and returns the request the callbacks are given.
 */
public interface IFtRequestFilter {
    /**
     * Must return a request. The callbacks get the returned one, not the argument.
     */
    FtRequest dealWithRequest(FtRequest request);
}
