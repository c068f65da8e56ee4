package com.sydatix.www.http;

import java.util.Map;

/**
 * Supplies parameters that FtServiceInvocation adds to every request body.
 */
public interface IFtHttpCommParams {
    /**
     * Asked for on each request. The entries are added to that request's body.
     */
    Map<String, Object> getParams();
}
