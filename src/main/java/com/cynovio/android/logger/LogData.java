/*
 * A log as an insertion-ordered map of named fields, with typed getters for the standard ones and
 * conversion to and from a JSON object.
 */
package com.cynovio.android.logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LogData {

    private final Map<String, Object> fields = new LinkedHashMap<>();

    /**
     * Replaces any earlier value for the key and returns this for chaining.
     */
    public LogData put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public Object get(String key) {
        return fields.get(key);
    }

    private String getString(String key) {
        Object value = fields.get(key);
        // Any non-null value becomes text through toString, so a numeric field reads as its
        // digits; a missing key gives null.
        return value == null ? null : value.toString();
    }

    public String getProjectName() {
        return getString("projectName");
    }

    public String getProjectVersion() {
        return getString("projectVersion");
    }

    public String getLogType() {
        return getString("logType");
    }

    public String getLogVersion() {
        return getString("logVersion");
    }

    public String getLogSource() {
        return getString("logSource");
    }

    public long getCreateTime() {
        Object value = fields.get("createTime");
        // A missing or non-numeric createTime reads as 0.
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public String getTransactionId() {
        return getString("transactionID");
    }

    JSONObject toJson() {
        return new JSONObject(fields);
    }

    static LogData fromJson(JSONObject json) throws JSONException {
        LogData data = new LogData();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Keeps each value as the JSON parser produced it, so numbers stay numbers rather than
            // text.
            data.put(key, json.get(key));
        }
        return data;
    }
}
