/*
 * Stand-in for Heytap (OPPO) push's MessageStat (the push SDK is not served here): one statistics
 * record for a push event, written as JSON for the push service.
 */
package com.heytap.msp.push.mode;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageStat {
    private final int type;
    private final String packageName;
    private final String globalId;
    private final String taskId;
    private final String eventId;
    private final String property;
    private final String statisticsExtra;
    private final String dataExtra;
    private final long eventTime = System.currentTimeMillis();

    public MessageStat(String packageName, String eventId) {
        this(0, packageName, null, null, eventId, null, null, null);
    }

    public MessageStat(int type, String packageName, String globalId, String taskId, String eventId,
            String property, String statisticsExtra, String dataExtra) {
        this.type = type;
        this.packageName = packageName;
        this.globalId = globalId;
        this.taskId = taskId;
        this.eventId = eventId;
        this.property = property;
        this.statisticsExtra = statisticsExtra;
        this.dataExtra = dataExtra;
    }

    public String toJsonObject() {
        try {
            return new JSONObject().put("type", type).put("appPackage", packageName)
                    .put("globalID", globalId).put("taskID", taskId).put("eventID", eventId)
                    .put("property", property).put("statistics_extra", statisticsExtra)
                    .put("data_extra", dataExtra).put("eventTime", eventTime).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
