/*
 * Stands in for the NetEase IM SDK's V2 chatroom entry: the IM account and token to enter with, the
 * nick in the room and the member's tags (the first commit's V2NIMChatroomTagConfig).
 */
package com.netease.nimlib.sdk.v2.chatroom.params;

import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomTagConfig;

public class V2NIMChatroomEnterParams {
    private final String accountId;
    private final String token;
    private final String roomNick;
    private final V2NIMChatroomTagConfig tagConfig;

    public V2NIMChatroomEnterParams(String accountId, String token, String roomNick, V2NIMChatroomTagConfig tagConfig) {
        this.accountId = accountId;
        this.token = token;
        this.roomNick = roomNick;
        this.tagConfig = tagConfig;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }

    public String getRoomNick() {
        return roomNick;
    }

    public V2NIMChatroomTagConfig getTagConfig() {
        return tagConfig;
    }
}
