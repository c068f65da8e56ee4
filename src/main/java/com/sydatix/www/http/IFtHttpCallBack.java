package com.sydatix.www.http;

/**
 * Receives the result of one request: the code (HTTP status, or -101 / -102 for local failures),
 * the request as sent, the response and the caller's tag.
 */
public interface IFtHttpCallBack {
    /**
     * A negative code, -101 or -102, means no HTTP status came back.
     */
    void onResponse(int code, FtRequest request, FtResponse response, String tag);
}
