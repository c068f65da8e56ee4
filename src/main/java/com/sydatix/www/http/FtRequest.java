package com.sydatix.www.http;

import java.util.List;
import java.util.Map;

/**
 * One outgoing request as the callbacks and request filters see it: its headers and its body.
 */
public class FtRequest {

    private Map<String, List<String>> headers;
    private String body;

    public FtRequest(Map<String, List<String>> headers, String body) {
        // The headers map is held as given, not copied.
        this.headers = headers;
        this.body = body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    /**
     * Lets a request filter change the body.
     */
    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "FtRequest{headers=" + headers + ", body=" + body + "}";
    }
}
