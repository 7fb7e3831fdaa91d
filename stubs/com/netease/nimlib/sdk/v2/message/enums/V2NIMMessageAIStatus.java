/*
 * Stands in for the NetEase IM SDK's AI status of a message, with its protocol values.
 */
package com.netease.nimlib.sdk.v2.message.enums;

public enum V2NIMMessageAIStatus {
    V2NIM_MESSAGE_AI_STATUS_UNKNOW(0),
    V2NIM_MESSAGE_AI_STATUS_AT(1),
    V2NIM_MESSAGE_AI_STATUS_RESPONSE(2);

    private final int value;

    V2NIMMessageAIStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The status of value; UNKNOW for any other. */
    public static V2NIMMessageAIStatus typeOfValue(int value) {
        for (V2NIMMessageAIStatus status : values()) {
            if (status.value == value) return status;
        }
        return V2NIM_MESSAGE_AI_STATUS_UNKNOW;
    }
}
