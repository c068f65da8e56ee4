/*
 * Request methods, each carrying its own name as its string value.
 */
package com.sydatix.www.http;

public enum FtHttpType {
    POST("POST"), GET("GET");

    String value;

    FtHttpType(String v) {
        value = v;
    }

    public String getValue() {
        return value;
    }
}
