/*
 * Stands in for the NetEase IM SDK's V2 message: what V2NIMMessageCreator makes, the IM server
 * keeps and a device receives. Its conversation is the one with conversationTargetId (in P2P the
 * other party) as the account logged in sees it; isSelf and the direction follow that account.
 */
package com.netease.nimlib.v2.k.message;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;

public class MessageImpl implements V2NIMMessage, Cloneable {
    private String senderId;
    private String senderNick;
    private String receiverId;
    private String messageClientId;
    private long serverId;
    private V2NIMConversationType conversationType = V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P;
    private String conversationTargetId;
    private long createTime;
    private V2NIMMessageType messageType = V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT;
    private int subType;
    private String text;
    private V2NIMMessageAttachment attachment;
    private String serverExtension;
    private String callbackExtension;
    private V2NIMMessageSendingState sendingState = V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_UNKNOWN;
    private V2NIMMessageConfig messageConfig = V2NIMMessageConfig.V2NIMMessageConfigBuilder.builder().build();
    private V2NIMMessagePushConfig pushConfig;

    /** A copy whose fields can change without changing this one. */
    public MessageImpl copy() {
        try {
            return (MessageImpl) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public MsgDirectionEnum getDirect() {
        return isSelf() ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
    }

    @Override
    public boolean isSelf() {
        return senderId != null && senderId.equals(AccountHolder.getAccount());
    }

    @Override
    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /** The nick the sender's device put on the message; null when none. */
    public String getSenderNick() {
        return senderNick;
    }

    @Override
    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    @Override
    public String getMessageClientId() {
        return messageClientId;
    }

    public void setMessageClientId(String messageClientId) {
        this.messageClientId = messageClientId;
    }

    @Override
    public String getMessageServerId() {
        return serverId == 0 ? "" : String.valueOf(serverId);
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public V2NIMConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(V2NIMConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setConversationTargetId(String conversationTargetId) {
        this.conversationTargetId = conversationTargetId;
    }

    @Override
    public String getConversationId() {
        return conversationTargetId == null ? null : V2NIMConversationIdUtil.conversationId(conversationTargetId, conversationType);
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public V2NIMMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(V2NIMMessageType messageType) {
        this.messageType = messageType;
    }

    @Override
    public int getSubType() {
        return subType;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public V2NIMMessageAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(V2NIMMessageAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String getCallbackExtension() {
        return callbackExtension;
    }

    @Override
    public V2NIMMessageSendingState getSendingState() {
        return sendingState;
    }

    public void setSendingState(V2NIMMessageSendingState sendingState) {
        this.sendingState = sendingState;
    }

    @Override
    public V2NIMMessageConfig getMessageConfig() {
        return messageConfig;
    }

    @Override
    public V2NIMMessagePushConfig getPushConfig() {
        return pushConfig;
    }

    public void setPushConfig(V2NIMMessagePushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    @Override
    public String toString() {
        return "V2NIMMessage{senderId='" + senderId + "', receiverId='" + receiverId + "', clientId='" + messageClientId
                + "', serverId=" + serverId + ", type=" + messageType + ", text='" + text + "', attachment=" + attachment
                + ", createTime=" + createTime + '}';
    }
}
