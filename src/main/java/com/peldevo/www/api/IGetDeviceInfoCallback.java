/*
 * Callback that receives the device description requested by getDeviceInfo.
 */
package com.peldevo.www.api;

public interface IGetDeviceInfoCallback {
    void onDeviceInfo(String deviceInfo);
}
