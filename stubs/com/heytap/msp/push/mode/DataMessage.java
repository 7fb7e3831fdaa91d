/*
 * Stand-in for Heytap (OPPO) push's DataMessage (the push SDK is not served here): one pushed
 * message, with the getters the code reads. The SDK fills it from what its push service delivers;
 * nothing here delivers pushes, so the fields keep their defaults.
 */
package com.heytap.msp.push.mode;

public class DataMessage {
    private int messageType;
    private int msgCommand;
    private int notifyID;
    private String globalId;
    private String taskID;
    private String eventId;
    private String statisticsExtra;
    private String dataExtra;

    public int getMessageType() {
        return messageType;
    }

    public int getMsgCommand() {
        return msgCommand;
    }

    public int getNotifyID() {
        return notifyID;
    }

    public String getGlobalId() {
        return globalId;
    }

    public String getTaskID() {
        return taskID;
    }

    public String getEventId() {
        return eventId;
    }

    public String getStatisticsExtra() {
        return statisticsExtra;
    }

    public String getDataExtra() {
        return dataExtra;
    }
}
