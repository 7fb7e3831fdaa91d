/*
 * Stands in for the NetEase IM SDK's V2 element of a chatroom queue: key, value, and who offered it.
 */
package com.netease.nimlib.sdk.v2.chatroom.model;

public class V2NIMChatroomQueueElement {
    private final String key;
    private final String value;
    private final String accountId;

    public V2NIMChatroomQueueElement(String key, String value, String accountId) {
        this.key = key;
        this.value = value;
        this.accountId = accountId;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getAccountId() {
        return accountId;
    }

    @Override
    public String toString() {
        return "V2NIMChatroomQueueElement{" + key + "=" + value + ", " + accountId + "}";
    }
}
