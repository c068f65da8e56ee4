package com.sydatix.www.http;

import java.util.List;
import java.util.Map;

/**
 * One answer: its code, headers and body, the body of the request it answers, the caller's ext
 * value and the handle tag of the service call.
 */
public class FtResponse {

    private int code;
    private Map<String, List<String>> headers;
    private String body;
    private String requestBody;
    private String ext;
    /**
     * Stays 0 until setHandleTag is called.
     */
    private int handleTag;

    public FtResponse(int code, Map<String, List<String>> headers, String body, String requestBody, String ext) {
        this.code = code;
        this.headers = headers;
        this.body = body;
        this.requestBody = requestBody;
        // requestBody and ext are carried through unchanged for the callbacks.
        this.ext = ext;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public void setHandleTag(int handleTag) {
        this.handleTag = handleTag;
    }

    @Override
    public String toString() {
        // Prints full headers and bodies.
        return "FtResponse{code=" + code + ", handleTag=" + handleTag + ", ext=" + ext + ", headers=" + headers
                + ", body=" + body + ", requestBody=" + requestBody + "}";
    }
}
