package com.sydatix.www.http;

import java.util.Map;

/**
 * Supplies the headers of each request; FtRetrofit merges them in before every send.
 */
public interface IFtHttpHeader {
    /**
     * Called before every send, so the values may differ from one request to the next.
     */
    Map<String, String> getHeader();
}
