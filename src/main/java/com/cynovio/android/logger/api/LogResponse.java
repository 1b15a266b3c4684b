package com.cynovio.android.logger.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer for a batch: the result of the request, with the same fields as a log's
 * result, and one item for each log.
 */
public class LogResponse extends LogResponseItem {

    LogResponse(JSONObject json) {
        super(json);
    }

    /**
     * Gives null, not an empty list, when items is absent; a new list is built on each call.
     */
    public List<LogResponseItem> getItems() {
        JSONArray items = json.optJSONArray("items");
        if (items == null) {
            return null;
        }

        List<LogResponseItem> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // A non-object entry gives an item holding null JSON.
            list.add(new LogResponseItem(items.optJSONObject(i)));
        }
        return list;
    }
}
