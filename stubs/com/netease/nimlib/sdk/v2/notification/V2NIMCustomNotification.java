/*
 * Stands in for the NetEase IM SDK's V2 custom notification: a content string that one account
 * sends to another through the IM server, which keeps nothing of it.
 */
package com.netease.nimlib.sdk.v2.notification;

public class V2NIMCustomNotification {
    private final String content;

    public V2NIMCustomNotification(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
