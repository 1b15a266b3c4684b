/*
 * Read-only view over one JSON result object; missing fields give null, false or 0, and the json
 * field is shared with LogResponse.
 */
package com.cynovio.android.logger.api;

import org.json.JSONObject;

public class LogResponseItem {

    final JSONObject json;

    LogResponseItem(JSONObject json) {
        this.json = json;
    }

    public String getString(String key) {
        return json.optString(key, null);
    }

    public boolean isSuccess() {
        return json.optBoolean("isSuccess");
    }

    public int getErrorCode() {
        return json.optInt("errorCode");
    }

    public String getErrorMessage() {
        return json.optString("errorMessage", null);
    }
}
