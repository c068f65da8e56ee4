/*
 * Stores and reads values in one private SharedPreferences file, choosing the typed put or get
 * call from the runtime type of the value or of the default. Integer, Boolean, Float and Long each
 * have their own call, and anything else, null included, goes through strings.
 */
package com.sydatix.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The log library's own preferences file; each value is stored and read by its type.
 */
public class FtSpUtil {

    private static final String FILE_NAME = "ft_server_log";

    /**
     * The preferences object is fetched on every call rather than cached in a field.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, Double or Short included, is saved as its String.valueOf text, so a
            // null value is stored as the text "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * The default's type picks the getter, so a key must be read with a default of the type it was
     * put with; put(k, 5) then get(k, 0L) asks getLong for an int entry.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default yields null when the key is missing; a Double default 1.5 falls back to
        // "1.5".
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
