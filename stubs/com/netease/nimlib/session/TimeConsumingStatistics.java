/*
 * Stands in for the NetEase IM SDK's send-time statistics of a message (when the send began and
 * when the server answered), kept in the message's JSON form.
 */
package com.netease.nimlib.session;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeConsumingStatistics {
    private long startTime;
    private long endTime;

    public static TimeConsumingStatistics parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        TimeConsumingStatistics statistics = new TimeConsumingStatistics();
        statistics.startTime = object.optLong("start");
        statistics.endTime = object.optLong("end");
        return statistics;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("start", startTime).put("end", endTime);
    }
}
