/*
 * Stands in for the NetEase IM SDK's V2 message type, with the type values the IM server uses.
 */
package com.netease.nimlib.sdk.v2.message.enums;

public enum V2NIMMessageType {
    V2NIM_MESSAGE_TYPE_INVALID(-1),
    V2NIM_MESSAGE_TYPE_TEXT(0),
    V2NIM_MESSAGE_TYPE_IMAGE(1),
    V2NIM_MESSAGE_TYPE_AUDIO(2),
    V2NIM_MESSAGE_TYPE_VIDEO(3),
    V2NIM_MESSAGE_TYPE_LOCATION(4),
    V2NIM_MESSAGE_TYPE_NOTIFICATION(5),
    V2NIM_MESSAGE_TYPE_FILE(6),
    V2NIM_MESSAGE_TYPE_AVCHAT(7),
    V2NIM_MESSAGE_TYPE_TIPS(10),
    V2NIM_MESSAGE_TYPE_CALL(12),
    V2NIM_MESSAGE_TYPE_CUSTOM(100);

    private final int value;

    V2NIMMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type of value; INVALID for any other. */
    public static V2NIMMessageType typeOfValue(int value) {
        for (V2NIMMessageType type : values()) {
            if (type.value == value) return type;
        }
        return V2NIM_MESSAGE_TYPE_INVALID;
    }
}
