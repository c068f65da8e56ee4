/*
 * Static helpers that read app, device and locale facts from the Context, Build and the JVM
 * defaults. The version and app-name getters catch any failure and return "", while the Android
 * id, memory and storage readers let failures propagate. The Google ad id lookup is handed to
 * FtUtil, which reports through the given callback.
 */
package com.peldevo.www.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.sydatix.www.utils.FtUtil;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class Util {

    /**
     * Receives the Google advertising id; the lookup itself is FtUtil's.
     */
    public interface GetGoogleAdidCallBack extends FtUtil.GetGoogleAdidCallBack {
    }

    public static void getGoogleAdid(Context context, GetGoogleAdidCallBack callBack) {
        FtUtil.getGoogleAdid(context, callBack);
    }

    /**
     * Flags 0 ask for basic package info; both version getters share this lookup.
     */
    private static PackageInfo getPackageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * versionCode is an int field, turned into text here.
     */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(getPackageInfo(context).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppName(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * An id made from the device's build fields, the same on every call on one device.
     */
    public static String getUniquePsuedoID() {
        // The fields are joined with no separator, and nameUUIDFromBytes then gives an MD5-based
        // type 3 UUID; devices whose build fields are all equal get the same id.
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(fields.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocalCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getTimeZoneID() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Total memory in bytes.
     */
    public static long getRamTotalSize(Context context) {
        // getMemoryInfo fills the passed object, from which totalMem is read.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * Total size of the data partition in bytes.
     */
    public static long getRomTotalSize(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are long, e.g. 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes,
        // beyond what an int holds.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }
}
