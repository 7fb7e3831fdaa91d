/*
 * Stands in for the NetEase IM SDK's role of a message in an AI request's context.
 */
package com.netease.nimlib.sdk.ai.enums;

public enum NIMAIModelRoleType {
    SYSTEM("system"),
    USER("user"),
    ASSISTANT("assistant");

    private final String value;

    NIMAIModelRoleType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
