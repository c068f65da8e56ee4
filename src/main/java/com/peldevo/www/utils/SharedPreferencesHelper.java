/*
 * Stores simple app values by key, such as the install time, through FTDDBUtil rather than the
 * Android preferences file, and reads them back typed to match a caller's default. Building a
 * helper also records the install time the first time one is built. clear, contain and getAll
 * still act on the FTD_SHAREPRE preferences file, so they do not see or remove values written with
 * put.
 */
package com.peldevo.www.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.peldevo.www.db.FTDDBUtil;

import java.util.Map;

public class SharedPreferencesHelper {
    public static final String INSTALL_TIME = "install_time";
    public static final String NEW_USER_DATA = "new_user_data";
    public static final String FORWARD_RULES = "forward_rules";
    public static final String APP_HEARTBEAT_END_TIME = "app_heartbeat_end_time";
    public static final String NEW_USER_TIME = "new_user_time";
    public static final String CURRENTINTIME = "currentInTime";
    public static final String APPINTIME = "appIntime";
    public static final String APPOUTTIME = "appOuttime";
    public static final String ALREADY_COPY_FORMSP = "alreadyCopyFormSp";
    public static final String USER_ISAGREE_PRIVACYPOLICY = "user_isagree_privacypolicy";

    /**
     * Prefix only; callers append their own suffix to form the key.
     */
    public static final String ATTRIBUTE = "attribute_";

    private static final String sharePreFileName = "FTD_SHAREPRE";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;


    public SharedPreferencesHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(sharePreFileName,
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        //记录安装时间
        Long installTime = (Long) getSharedPreference(INSTALL_TIME, 0L);
        // A missing or empty record reads back as the default 0, so the current time in seconds is
        // stored once and kept on later builds.
        if (installTime == 0l) {
            put(INSTALL_TIME, System.currentTimeMillis() / 1000);
        }
    }

    public void put(String key, Object object) {

        // Values are stored as text, so true becomes "true" and 5L becomes "5";
        // getSharedPreference parses them back.
        FTDDBUtil.getInstance().insertSpData(key,String.valueOf(object));
    }

    /**
     * An empty or missing record falls back to String.valueOf(defaultObject), which is then parsed
     * by the default's type. For a default of 0L, a stored "1700000000" returns the Long
     * 1700000000. If parsing throws, for example "abc" with an Integer default, the default itself
     * is returned. A type not listed returns the raw string.
     */
    public Object getSharedPreference(String key, Object defaultObject) {

        Object resultObject = null;
        try {
            String selectSpByKey = FTDDBUtil.getInstance().selectSpByKey(key);
            String selectSpData = selectSpByKey;
            if (TextUtils.isEmpty(selectSpByKey)){
                selectSpData = String.valueOf(defaultObject);
            }
            resultObject = selectSpData;
            if (defaultObject instanceof String) {
                resultObject = selectSpData;
            } else if (defaultObject instanceof Integer) {
                resultObject = Integer.parseInt(selectSpData);
            } else if (defaultObject instanceof Boolean) {
                resultObject = Boolean.parseBoolean(selectSpData);
            } else if (defaultObject instanceof Float) {
                resultObject = Float.parseFloat(selectSpData);
            } else if (defaultObject instanceof Long) {
                resultObject = Long.parseLong(selectSpData);
            }
            return resultObject;
        } catch (Exception e) {
        }
        return defaultObject;
    }

    public void remove(String key) {
        FTDDBUtil.getInstance().removeSpData(key);
    }

    public void clear() {
        // Clears only the preferences file.
        editor.clear().commit();
    }

    public Boolean contain(String key) {
        return sharedPreferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }
}
