/*
 * Device and package helpers. One checks whether a name is at the top level of the assets, one
 * hashes the signing certificate, and one reads the advertising id through reflection, so there is
 * no compile-time dependency on Play services. Each helper catches its failures and returns false
 * or "" instead of throwing.
 */
package com.sydatix.www.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.peldevo.www.utils.LogUtil;

import java.security.MessageDigest;
import java.util.Arrays;

public class FtUtil {

    /**
     * Receives the Google advertising id, "" when it cannot be read.
     */
    public interface GetGoogleAdidCallBack {
        void onResult(String adid);
    }

    /**
     * Only the root of assets is listed, so a name inside a subfolder such as "a/b.txt" is never
     * found.
     */
    public static boolean isFileExistsInAssets(Context context, String name) {
        try {
            String[] names = context.getAssets().list("");
            return names != null && Arrays.asList(names).contains(name);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Base64 of the SHA digest of the app's first signing certificate, "" when it has none.
     */
    public static String getKeyHash(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            Signature signature = info.signatures[0];
            // "SHA" resolves to SHA-1 in the standard providers, giving a 20-byte digest and a
            // 28-character Base64 string; NO_WRAP keeps it free of line breaks.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the id through Google Play services' AdvertisingIdClient, found by reflection, on a
     * thread of its own; the callback runs on that thread.
     */
    public static void getGoogleAdid(final Context context, final GetGoogleAdidCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String adid = "";
                try {
                    // When Play services is not on the classpath, forName throws, and the catch
                    // below leaves adid as "".
                    Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                    Object id = info.getClass().getMethod("getId").invoke(info);
                    adid = id == null ? "" : id.toString();
                } catch (Throwable e) {
                    LogUtil.print("getGoogleAdid failed: " + e);
                }
                // The callback is also reached after a failure, then with "", and is skipped only
                // when null.
                if (callBack != null) {
                    callBack.onResult(adid);
                }
            }
        }, "ft-google-adid").start();
    }
}
