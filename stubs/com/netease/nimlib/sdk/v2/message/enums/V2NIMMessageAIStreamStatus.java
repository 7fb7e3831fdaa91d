/*
 * Stands in for the NetEase IM SDK's state of an AI reply streamed into a message, with its
 * protocol values.
 */
package com.netease.nimlib.sdk.v2.message.enums;

public enum V2NIMMessageAIStreamStatus {
    V2NIM_MESSAGE_AI_STREAM_STATUS_NONE(0),
    V2NIM_MESSAGE_AI_STREAM_STATUS_STREAMING(1),
    V2NIM_MESSAGE_AI_STREAM_STATUS_COMPLETE(2),
    V2NIM_MESSAGE_AI_STREAM_STATUS_CANCEL(3),
    V2NIM_MESSAGE_AI_STREAM_STATUS_UPDATE(4);

    private final int value;

    V2NIMMessageAIStreamStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The status of value; NONE for any other. */
    public static V2NIMMessageAIStreamStatus typeOfValue(int value) {
        for (V2NIMMessageAIStreamStatus status : values()) {
            if (status.value == value) return status;
        }
        return V2NIM_MESSAGE_AI_STREAM_STATUS_NONE;
    }
}
