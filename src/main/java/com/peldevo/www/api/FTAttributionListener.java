/*
 * Receives attribution results, each as a JSON string with a format.
 */
package com.peldevo.www.api;

/**
 * 归因结果回调
 */
public interface FTAttributionListener {

    void onAttributionChanged(String afJson, String format);

    void onAppOpenAttribution(String afJson, String format);
}
