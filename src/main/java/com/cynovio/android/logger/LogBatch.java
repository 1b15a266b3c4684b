/*
 * A list of logs plus a batch ID and a creation time, converted to and from the JSON that is sent
 * to the server and written to storage. New batches draw their IDs from one process-wide counter.
 */
package com.cynovio.android.logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The logs sent in one request. Its ID orders batches by the time they were made.
 */
public class LogBatch extends ArrayList<LogData> {

    /**
     * The last ID given out, shared by all batches and changed only inside the synchronized
     * nextId.
     */
    private static long lastId;

    private final String id;
    private long createTime;

    public LogBatch() {
        this(new ArrayList<>());
    }

    public LogBatch(List<LogData> dataList) {
        this(nextId(), dataList);
    }

    private LogBatch(String id, List<LogData> dataList) {
        super(dataList);
        this.id = id;
    }

    private static synchronized String nextId() {
        // Takes the clock time, but at least one past the last ID, so two batches made in the same
        // millisecond 1000 get 1000 and 1001.
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        // Padding to 19 digits makes string order match numeric order, which LogStorage relies on
        // when it sorts file names.
        return String.format(Locale.US, "%019d", lastId);
    }

    public String getId() {
        return id;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public JSONObject toJson() {
        JSONArray logs = new JSONArray();
        for (LogData data : this) {
            logs.put(data.toJson());
        }

        Map<String, Object> json = new HashMap<>();
        json.put("id", id);
        json.put("createTime", createTime);
        json.put("logs", logs);
        return new JSONObject(json);
    }

    public static LogBatch fromJson(JSONObject json) throws JSONException {
        JSONArray logs = json.getJSONArray("logs");
        // Keeps the stored ID instead of drawing a new one, so a reloaded batch keeps its order
        // and its file name.
        LogBatch batch = new LogBatch(json.getString("id"), new ArrayList<>());
        // A missing createTime reads as 0.
        batch.createTime = json.optLong("createTime");
        for (int i = 0; i < logs.length(); i++) {
            batch.add(LogData.fromJson(logs.getJSONObject(i)));
        }
        return batch;
    }
}
