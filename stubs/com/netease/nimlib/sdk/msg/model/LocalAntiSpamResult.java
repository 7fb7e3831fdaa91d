/*
 * Stands in for the NetEase IM SDK's V1 result of the local antispam check: the operation (0 none,
 * 1 replace, 2 client block, 3 server block) and the text after it.
 */
package com.netease.nimlib.sdk.msg.model;

public class LocalAntiSpamResult {
    private final int operator;
    private final String content;

    public LocalAntiSpamResult(int operator, String content) {
        this.operator = operator;
        this.content = content;
    }

    public int getOperator() {
        return operator;
    }

    public String getContent() {
        return content;
    }
}
