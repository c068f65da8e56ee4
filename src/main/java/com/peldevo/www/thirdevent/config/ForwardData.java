package com.peldevo.www.thirdevent.config;

import com.peldevo.www.utils.ReflectionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Where a matched rule forwards: the channel ("Facebook", "Firebase"), the event name and its
 * params, in which each ${path} stands for the event's value at that field path.
 */
public class ForwardData {

    private String channel;
    private String name;
    private HashMap<String, String> params;
    /**
     * realName and realParams are null until replaceParamsValue runs, and they are rebuilt on
     * every call.
     */
    private String realName;
    private HashMap<String, String> realParams;

    /**
     * Fills realName and realParams from name and params with this event's values; a path the event
     * lacks gives "".
     */
    public void replaceParamsValue(JSONObject event) {
        realName = replace(name, event);
        // A new map is made on each call, so no value from an earlier event remains. null params
        // give an empty map.
        realParams = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                realParams.put(entry.getKey(), replace(entry.getValue(), event));
            }
        }
    }

    private String replace(String text, JSONObject event) {
        if (text == null) {
            return null;
        }
        // ${...} ends at the first "}". With level 12, "lvl_${params.level}" gives "lvl_12".
        Matcher matcher = Pattern.compile("\\$\\{([^}]*)\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            Object value = ReflectionUtils.getValueFromJsonByFieldPath(event.toString(), matcher.group(1));
            // quoteReplacement keeps a "$" or "\" in the value literal instead of reading it as a
            // group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public String getChannel() {
        return channel;
    }

    public String getRealName() {
        return realName;
    }

    public HashMap<String, String> getRealParams() {
        return realParams;
    }
}
