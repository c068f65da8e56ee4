/*
 * Turns JSON text into Java objects by reflection: json2List parses an array and maps each element
 * with json2Object, which fills a new instance of the model class field by field, picking a parser
 * from each field's declared type and recursing for nested objects and list elements. Json2Map
 * flattens a JSONObject's top-level entries into strings. ClazzUtils supplies list element types
 * and decides which element types stay as strings.
 */
package com.peldevo.www.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * Every array element must be a JSON object; any failure, bad JSON included, is printed and
     * the list built so far is returned.
     */
    public static List json2List(String json , Class clz) throws Exception {
        List list = new ArrayList();
        JSONArray listObj = null;
        try {
            listObj = new JSONArray(json);
            for (int i = 0; i < listObj.length(); i++) {
                list.add(json2Object(listObj.getJSONObject(i).toString(), clz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @Description  JSON 转 Object，基于反射
     * */
    public static Object json2Object(String json, Class model) throws Exception {
        // Null or empty text yields null rather than an instance.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject obj = new JSONObject(json);
        // Only fields declared by model itself are filled; inherited fields keep their defaults.
        Field[] fields = model.getDeclaredFields();
        // model needs an accessible no-argument constructor.
        Object newObj = model.newInstance();
        if (newObj instanceof  Map) {
            // For a Map model every top-level key is stored with its value as a string, nested
            // objects as their JSON text.
            for (Iterator keys = obj.keys(); keys.hasNext();) {
                String key = (String) keys.next();
                String value = obj.getString(key);
                ((Map) newObj).put(key, value);
            }
            return newObj;
        }
        for (Field tmpField : fields) {
            tmpField.setAccessible(true);
            String currentFieldName = tmpField.getName();
            try {
                // Serves as a presence check: get throws JSONException for a missing key, and that
                // field keeps its default.
                obj.get(currentFieldName);
            } catch (Exception ignored) {

                continue;
            }
            // JSON nulls and empty strings are skipped too, so neither reaches the parsers.
            if (obj.isNull(currentFieldName) || "".equals(obj.getString(currentFieldName))) {
                continue;
            }
            // Numbers and booleans are parsed from the value's string form, so 12 and "12" both
            // give 12; text that does not parse throws out of the method.
            if (tmpField.getType().equals(Long.class) || tmpField.getType().equals(long.class)) {
                tmpField.set(newObj, Long.parseLong(obj.getString(currentFieldName)));
            } else if (tmpField.getType().equals(String.class)) {
                tmpField.set(newObj, obj.getString(currentFieldName));
            } else if (tmpField.getType().equals(Double.class) || tmpField.getType().equals(double.class) ) {
                tmpField.set(newObj, Double.parseDouble(obj.getString(currentFieldName)));
            } else if (tmpField.getType().equals(Integer.class) || tmpField.getType().equals(int.class)) {
                tmpField.set(newObj, Integer.parseInt((obj.getString(currentFieldName))));
            } else if (tmpField.getType().equals(Float.class) || tmpField.getType().equals(float.class) ) {
                tmpField.set(newObj, Float.parseFloat(obj.getString(currentFieldName)));
            } else if (tmpField.getType().equals(Boolean.class) || tmpField.getType().equals(boolean.class) ) {
                // parseBoolean gives true only for "true" in any letter case; anything else,
                // including "1", gives false.
                tmpField.set(newObj, Boolean.parseBoolean(obj.getString(currentFieldName)));
            } else if (tmpField.getType().equals(Date.class)) {
                // Date.parse reads the string as a date and returns epoch milliseconds; a string
                // it cannot read throws IllegalArgumentException.
                tmpField.set(newObj, new Date(Date.parse(obj.getString(currentFieldName))));
            } else if (List.class.isAssignableFrom(tmpField.getType())) {
                JSONArray listObj = obj.getJSONArray(currentFieldName);
                Type[] types = ClazzUtils.getGenericFieldTypes(tmpField);
                List objList = new ArrayList();
                for (int index = 0; index < listObj.length(); index++) {
                    // When the element type is unknown or accepted by ClazzUtils.isJavaClass, each
                    // element is stored as its string form, e.g. [1,2] gives "1" and "2";
                    // otherwise each element must be a JSON object and is parsed recursively into
                    // types[0].
                    if ((null == types || types.length <= 0) || ClazzUtils.isJavaClass((Class<?>) types[0])) {
                        objList.add(listObj.get(index).toString());
                    } else {
                        objList.add(json2Object(listObj.getJSONObject(index).toString(), (Class<?>) types[0]));
                    }
                }
                tmpField.set(newObj, objList);
            } else if (Map.class.isAssignableFrom(tmpField.getType())) {
                // Map fields always receive a HashMap<String, String>, whatever the declared value
                // type.
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonObj = obj.getJSONObject(currentFieldName);
                for (Iterator keys = jsonObj.keys(); keys.hasNext();) {
                    String key = (String) keys.next();
                    String value = jsonObj.getString(key);
                    map.put(key, value);
                }
                tmpField.set(newObj, map);

            } else {
                // Any other field type is treated as a nested JSON object and parsed recursively
                // into that type.
                tmpField.set(newObj, json2Object(obj.getJSONObject(currentFieldName).toString(), tmpField.getType()));
            }
        }
        return newObj;
    }

    /**
     * Each top-level value is converted to a string; a key whose value cannot be read is printed
     * and skipped, and null input gives an empty map.
     */
    public static HashMap<String, String> Json2Map(JSONObject jsonObject) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {

            for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
                String key = (String) iterator.next();
                try {
                    String value = jsonObject.getString(key);
                    hashMap.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return hashMap;
    }
}
