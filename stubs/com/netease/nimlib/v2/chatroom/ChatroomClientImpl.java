/*
 * Stands in for the NetEase IM SDK's V2 chatroom client. Each call becomes a chatroom request
 * (the tagged bodies built by the first commit's ChatroomRequestBuilder), sent as the first commit's
 * ChatroomTask; this client is the task's handler: it has the in-process chatroom server answer the
 * request and the answer complete the call. Its listeners live in the first commit's notification
 * centres under this client's instance id, where the server's events reach them.
 */
package com.netease.nimlib.v2.chatroom;

import android.util.SparseArray;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.pack.Packer;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClientListener;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomListener;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomQueueListener;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomQueueService;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomService;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomTagConfig;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomStatus;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomSelfMemberUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomTagsUpdateParams;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.server.ChatroomStore;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.v2.chatroom.notification.QueueNotificationCenter;
import com.netease.nimlib.v2.chatroom.notification.V2NIMChatroomNotificationCenter;
import com.netease.nimlib.v2.chatroom.queue.ChatroomTask;
import com.netease.nimlib.v2.chatroom.request.ChatroomRequestBuilder;

import org.json.JSONArray;

import java.util.concurrent.atomic.AtomicInteger;

public final class ChatroomClientImpl extends V2NIMChatroomClient implements V2NIMChatroomService, V2NIMChatroomQueueService, ChatroomTaskHandler {
    private static final AtomicInteger instanceIds = new AtomicInteger();

    /** A chatroom request: the command and its tagged body. */
    public static final class ChatroomRequest extends BaseRequest2 {
        private final byte commandId;
        private final PacketBuffer body;

        ChatroomRequest(int commandId, PacketBuffer body) {
            this.commandId = (byte) commandId;
            this.body = body;
        }

        @Override
        public Packer packRequest() {
            return new Packer().putBuffer(body);
        }

        @Override
        public byte getServiceId() {
            return ChatroomStore.SERVICE_ID;
        }

        @Override
        public byte getCommandId() {
            return commandId;
        }
    }

    /** What a pending call does with its answer's body. */
    private interface Answer {
        void accept(PacketBuffer body);
    }

    private final int instanceId = instanceIds.incrementAndGet();
    private final SparseArray<Object[]> pending = new SparseArray<>();
    private String roomId;

    @Override
    public int getInstanceId() {
        return instanceId;
    }

    @Override
    public void enter(String roomId, V2NIMChatroomEnterParams params, V2NIMSuccessCallback<V2NIMChatroomInfo> success, V2NIMFailureCallback failure) {
        PacketBuffer body = new PacketBuffer();
        body.put(1, roomId);
        body.put(2, params.getAccountId());
        body.put(3, params.getToken());
        body.put(4, params.getRoomNick());
        V2NIMChatroomTagConfig tagConfig = params.getTagConfig();
        if (tagConfig != null && tagConfig.getTags() != null) {
            body.put(5, new JSONArray(tagConfig.getTags()).toString());
        }
        V2NIMChatroomNotificationCenter.onChatroomStatus(instanceId, V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_ENTERING, null);
        send(ChatroomStore.ENTER, body, answer -> {
            this.roomId = roomId;
            V2NIMChatroomNotificationCenter.onChatroomStatus(instanceId, V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_ENTERED, null);
            V2NIMChatroomNotificationCenter.onChatroomEntered(instanceId);
            V2NIMChatroomInfo info = new V2NIMChatroomInfo(answer.get(1), answer.get(2), (int) answer.getLong(3));
            if (success != null) NimCore.post(() -> success.onSuccess(info));
        }, failure);
    }

    @Override
    public void exit() {
        if (roomId == null) return;
        send(ChatroomStore.EXIT, new PacketBuffer(), answer -> {
            roomId = null;
            V2NIMChatroomNotificationCenter.onChatroomStatus(instanceId, V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_EXITED, null);
        }, null);
    }

    @Override
    public void addChatroomClientListener(V2NIMChatroomClientListener listener) {
        V2NIMChatroomNotificationCenter.addClientListener(instanceId, listener);
    }

    @Override
    public void removeChatroomClientListener(V2NIMChatroomClientListener listener) {
        V2NIMChatroomNotificationCenter.removeClientListener(instanceId, listener);
    }

    @Override
    public V2NIMChatroomService getChatroomService() {
        return this;
    }

    @Override
    public V2NIMChatroomQueueService getChatroomQueueService() {
        return this;
    }

    @Override
    public void addChatroomListener(V2NIMChatroomListener listener) {
        V2NIMChatroomNotificationCenter.addListener(instanceId, listener);
    }

    @Override
    public void removeChatroomListener(V2NIMChatroomListener listener) {
        V2NIMChatroomNotificationCenter.removeListener(instanceId, listener);
    }

    @Override
    public void sendMessage(V2NIMChatroomMessage message, V2NIMSuccessCallback<V2NIMChatroomMessage> success, V2NIMFailureCallback failure) {
        // Only the client id and text go into the request in this stub, so a message's type,
        // attachment and extensions never reach the chatroom server, unlike the SDK, which sends
        // the whole message.
        PacketBuffer body = new PacketBuffer();
        body.put(1, message.getMessageClientId());
        body.put(2, message.getText());
        message.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING);
        send(ChatroomStore.SEND_MESSAGE, body, answer -> {
            message.setRoomId(answer.get(1));
            message.setSenderId(answer.get(2));
            message.setCreateTime(answer.getLong(3));
            delivered(message, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED);
            if (success != null) NimCore.post(() -> success.onSuccess(message));
        }, error -> {
            delivered(message, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
            if (failure != null) failure.onFailure(error);
        });
    }

    private void delivered(V2NIMChatroomMessage message, V2NIMMessageSendingState state) {
        message.setSendingState(state);
        V2NIMChatroomNotificationCenter.onSendMessageV2(instanceId, message, state, V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN);
    }

    @Override
    public void updateSelfMemberInfo(V2NIMChatroomSelfMemberUpdateParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        send(ChatroomStore.UPDATE_SELF, ChatroomRequestBuilder.buildSelfMemberParams(params), done(success), failure);
    }

    @Override
    public void updateChatroomTags(V2NIMChatroomTagsUpdateParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        send(ChatroomStore.UPDATE_TAGS, ChatroomRequestBuilder.buildTagsUpdateParams(params), done(success), failure);
    }

    @Override
    public void addQueueListener(V2NIMChatroomQueueListener listener) {
        QueueNotificationCenter.addListener(instanceId, listener);
    }

    @Override
    public void removeQueueListener(V2NIMChatroomQueueListener listener) {
        QueueNotificationCenter.removeListener(instanceId, listener);
    }

    @Override
    public void queueOffer(String key, String value, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        PacketBuffer body = new PacketBuffer();
        body.put(1, key);
        body.put(2, value);
        send(ChatroomStore.QUEUE_OFFER, body, done(success), failure);
    }

    @Override
    public void queuePoll(String key, V2NIMSuccessCallback<V2NIMChatroomQueueElement> success, V2NIMFailureCallback failure) {
        PacketBuffer body = new PacketBuffer();
        body.put(1, key);
        send(ChatroomStore.QUEUE_POLL, body, answer -> {
            V2NIMChatroomQueueElement element = new V2NIMChatroomQueueElement(answer.get(1), answer.get(2), answer.get(3));
            if (success != null) NimCore.post(() -> success.onSuccess(element));
        }, failure);
    }

    @Override
    public void queueDrop(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        send(ChatroomStore.QUEUE_DROP, new PacketBuffer(), done(success), failure);
    }

    private static Answer done(V2NIMSuccessCallback<Void> success) {
        return answer -> {
            if (success != null) NimCore.post(() -> success.onSuccess(null));
        };
    }

    private void send(int commandId, PacketBuffer body, Answer answer, V2NIMFailureCallback failure) {
        ChatroomRequest request = new ChatroomRequest(commandId, body);
        synchronized (pending) {
            pending.put(request.getHeader().getSerialId(), new Object[]{answer, failure});
        }
        new ChatroomTask(this, request).execute();
    }

    /** Has the chatroom server answer the task's request; the answer goes to the task and to onResponse. */
    @Override
    public void execute(ChatroomTask task) {
        BaseRequest2 request = task.getRequest();
        BaseResponse response;
        try {
            response = new BaseResponse(request.getHeader(), 200, ImServer.get().chatrooms.handle(instanceId, roomId, request));
        } catch (ImServer.Failure e) {
            response = new BaseResponse(request.getHeader(), e.code, null);
        }
        task.onResponse(response);
        onResponse(response);
    }

    /** An answer (or a task event) completes the call that sent its request. */
    @Override
    public void onResponse(BaseResponse response) {
        Object[] call;
        synchronized (pending) {
            int serialId = response.getHeader().getSerialId();
            call = pending.get(serialId);
            pending.remove(serialId);
        }
        if (call == null) return;
        if (response.isSuccess()) {
            ((Answer) call[0]).accept(response.getBody());
        } else if (call[1] != null) {
            V2NIMFailureCallback failure = (V2NIMFailureCallback) call[1];
            V2NIMError error = new V2NIMError(response.getResCode(), "chatroom request failed");
            NimCore.post(() -> failure.onFailure(error));
        }
    }
}
