/*
 * Stands in for the NetEase IM SDK's kind of model behind an AI account, with its protocol value.
 */
package com.netease.nimlib.sdk.ai.enums;

public enum NIMAIModelType {
    UNKNOWN(0),
    QWEN(1),
    AZURE(2),
    PRIVATE(3);

    private final int value;

    NIMAIModelType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NIMAIModelType typeOfValue(int value) {
        for (NIMAIModelType type : values()) {
            if (type.value == value) return type;
        }
        return UNKNOWN;
    }
}
