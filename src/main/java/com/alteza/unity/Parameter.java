package com.alteza.unity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A named value carried by a notification action.
 */
public class Parameter {
    public String key;
    public String value;

    public Parameter(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Gives an empty list for null, as actions without parameters pass it.
     */
    public static List<Parameter> fromJson(JSONArray array) {
        List<Parameter> parameters = new ArrayList<Parameter>();
        if (array == null) {
            return parameters;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                parameters.add(new Parameter(json.optString("key", null), json.optString("value", null)));
            }
            return parameters;
        } catch (Throwable t) {
            throw new RuntimeException("Can't parse Parameters: " + array.toString(), t);
        }
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("key", key);
            json.put("value", value);
            return json;
        } catch (Throwable t) {
            throw new RuntimeException("Can't generate Parameter", t);
        }
    }
}
