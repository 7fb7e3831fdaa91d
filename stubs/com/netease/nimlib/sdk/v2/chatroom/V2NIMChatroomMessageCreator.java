/*
 * Stands in for the NetEase IM SDK's V2 maker of chatroom messages (text only here).
 */
package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;

import java.util.UUID;

public final class V2NIMChatroomMessageCreator {
    private V2NIMChatroomMessageCreator() {
    }

    public static V2NIMChatroomMessage createTextMessage(String text) {
        return new V2NIMChatroomMessage(UUID.randomUUID().toString(), text);
    }
}
