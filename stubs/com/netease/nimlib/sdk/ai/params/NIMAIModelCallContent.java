/*
 * Stands in for the NetEase IM SDK's content of an AI request: text and its type (0 text).
 */
package com.netease.nimlib.sdk.ai.params;

public class NIMAIModelCallContent {
    private final String msg;
    private final int type;

    public NIMAIModelCallContent(String msg, int type) {
        this.msg = msg;
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }
}
