/*
 * Stands in for the NetEase IM SDK's signalling room type: audio 1, video 2.
 */
package com.netease.nimlib.sdk.v2.avsignalling.enums;

public enum V2NIMSignallingChannelType {
    V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO(1),
    V2NIM_SIGNALLING_CHANNEL_TYPE_VIDEO(2);

    private final int value;

    V2NIMSignallingChannelType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type of the value, or null. */
    public static V2NIMSignallingChannelType typeOfValue(int value) {
        for (V2NIMSignallingChannelType type : values()) {
            if (type.value == value) return type;
        }
        return null;
    }
}
