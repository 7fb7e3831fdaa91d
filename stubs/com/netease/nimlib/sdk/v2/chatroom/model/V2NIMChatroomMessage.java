/*
 * Stands in for the NetEase IM SDK's V2 chatroom message (text only here): room, sender, client id,
 * text, time and the sending and upload states of an own message.
 */
package com.netease.nimlib.sdk.v2.chatroom.model;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;

public class V2NIMChatroomMessage {
    private final String messageClientId;
    private final String text;
    private String roomId;
    private String senderId;
    private long createTime;
    private V2NIMMessageSendingState sendingState = V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_UNKNOWN;

    public V2NIMChatroomMessage(String messageClientId, String text) {
        this.messageClientId = messageClientId;
        this.text = text;
    }

    public String getMessageClientId() {
        return messageClientId;
    }

    public String getText() {
        return text;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public V2NIMMessageSendingState getSendingState() {
        return sendingState;
    }

    public void setSendingState(V2NIMMessageSendingState sendingState) {
        this.sendingState = sendingState;
    }

    /** A text message has nothing to upload. */
    public V2NIMMessageAttachmentUploadState getAttachmentUploadState() {
        return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;
    }

    @Override
    public String toString() {
        return "V2NIMChatroomMessage{" + messageClientId + ", " + senderId + ", " + text + "}";
    }
}
