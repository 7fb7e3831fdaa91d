/*
 * Stands in for the NetEase IM SDK's V2 chatroom client: each instance (its own instance id) enters
 * one chatroom of the IM cloud, with its connection listeners, its room service and its queue
 * service. Here the cloud is the in-process server (server/ChatroomStore).
 */
package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;
import com.netease.nimlib.v2.chatroom.ChatroomClientImpl;

public abstract class V2NIMChatroomClient {
    public static V2NIMChatroomClient newInstance() {
        return new ChatroomClientImpl();
    }

    public abstract int getInstanceId();

    public abstract void enter(String roomId, V2NIMChatroomEnterParams params, V2NIMSuccessCallback<V2NIMChatroomInfo> success, V2NIMFailureCallback failure);

    public abstract void exit();

    public abstract void addChatroomClientListener(V2NIMChatroomClientListener listener);

    public abstract void removeChatroomClientListener(V2NIMChatroomClientListener listener);

    public abstract V2NIMChatroomService getChatroomService();

    public abstract V2NIMChatroomQueueService getChatroomQueueService();
}
