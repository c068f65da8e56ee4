package com.peldevo.www.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStateUtil {

    /**
     * The kind of the active network: "wifi", "mobile", another type's name in lower case, or
     * "none" when nothing is connected.
     */
    public static String getNetWorkConnectionType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            // Other types, such as ethernet, give their type name in lower case.
            return info.getTypeName().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "none";
        }
    }
}
