package com.peldevo.www.utils;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class ReflectionUtils {

    /**
     * Calls the method of that name and parameter types, looked up from the target's class up
     * through its superclasses, private ones included. Returns its result, or null when it is not
     * found or fails.
     */
    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        // Walks up the class chain, so a method declared in a superclass is found; the first class
        // declaring it wins. A null target throws.
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // try the superclass
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * The value at a dotted path of a JSON object text: "action" or "params.level". Null when the
     * text is not a JSON object or a part of the path is missing.
     */
    public static Object getValueFromJsonByFieldPath(String json, String path) {
        try {
            Object current = new JSONObject(json);
            // Splits on a literal dot. Arrays are not entered: a path part reached over a value
            // that is not an object gives null.
            for (String field : path.split("\\.")) {
                if (!(current instanceof JSONObject)) {
                    return null;
                }
                // opt gives null for a missing field, and the next round or the return passes that
                // on.
                current = ((JSONObject) current).opt(field);
            }
            // A JSON null comes back as Java null, the same as a missing field.
            return current == JSONObject.NULL ? null : current;
        } catch (Exception e) {
            return null;
        }
    }
}
