/*
 * Stands in for the NetEase IM SDK's V2 service of an entered chatroom's queue: offer, poll, drop.
 */
package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;

public interface V2NIMChatroomQueueService {
    void addQueueListener(V2NIMChatroomQueueListener listener);

    void removeQueueListener(V2NIMChatroomQueueListener listener);

    void queueOffer(String key, String value, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /** Takes the element under key out of the queue, or its head when key is empty. */
    void queuePoll(String key, V2NIMSuccessCallback<V2NIMChatroomQueueElement> success, V2NIMFailureCallback failure);

    void queueDrop(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);
}
