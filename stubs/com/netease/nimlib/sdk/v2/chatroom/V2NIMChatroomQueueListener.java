/*
 * Stands in for the NetEase IM SDK's V2 listener of a chatroom's queue (key-value elements).
 */
package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;

import java.util.List;

public interface V2NIMChatroomQueueListener {
    void onChatroomQueueOffered(V2NIMChatroomQueueElement element);

    void onChatroomQueuePolled(V2NIMChatroomQueueElement element);

    void onChatroomQueueDropped();

    void onChatroomQueuePartCleared(List<V2NIMChatroomQueueElement> keyValues);

    void onChatroomQueueBatchUpdated(List<V2NIMChatroomQueueElement> keyValues);

    void onChatroomQueueBatchOffered(List<V2NIMChatroomQueueElement> keyValues);
}
