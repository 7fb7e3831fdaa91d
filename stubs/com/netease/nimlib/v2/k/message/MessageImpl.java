/*
 * Stands in for the NetEase IM SDK's V2 message: what V2NIMMessageCreator makes, the IM server
 * keeps and a device receives. Its conversation is the one with conversationTargetId (in P2P the
 * other party) as the account logged in sees it; isSelf and the direction follow that account.
 * It also holds what V2NIMMessageConverter writes and reads: the sender's client type, the
 * antispam, robot, route and AI settings, thread root and reply, modify and AI fields, and its
 * status (MessageStatusImpl: whether this device sent its read receipt).
 */
package com.netease.nimlib.v2.k.message;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStatus;
import com.netease.nimlib.session.SdkMessageStatus;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAIConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRobotConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.TimeConsumingStatistics;
import com.netease.nimlib.v2.msg.common.ConversationTypeConverter;
import com.netease.nimlib.v2.msg.common.SdkMessage;

/**
 * Holds one message's fields as plain properties, and only a few getters add logic. isSelf and
 * getDirect compare senderId with the logged-in account, and getConversationId and
 * getConversationTypeV1 derive from conversationTargetId and conversationType. getMessageStatus
 * builds a status from ackSent with a fixed success code. copy uses Object.clone, which is
 * shallow, so a copy still shares the same attachment, config and refer objects with this one.
 */
public class MessageImpl implements V2NIMMessage, SdkMessage, Cloneable {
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
    private int fromClientType;
    private V2NIMMessageAntispamConfig antispamConfig;
    private V2NIMMessageRobotConfig robotConfig;
    private V2NIMMessageRouteConfig routeConfig;
    private V2NIMMessageAIConfig aiConfig;
    private MessageReferImpl threadRoot;
    private MessageReferImpl threadReply;
    private boolean deleted;
    private boolean blackListed;
    private TimeConsumingStatistics timeConsumingStatistics;
    private int aiErrorCode;
    private long modifyTime;
    private String modifyAccountId;
    private boolean ackSent;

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

    /** Its status: whether this device sent its read receipt (a team message's ack). */
    @Override
    public V2NIMMessageStatus getMessageStatus() {
        return MessageStatusImpl.from(new SdkMessageStatus(ackSent, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode()));
    }

    public void markAckSent(boolean ackSent) {
        this.ackSent = ackSent;
    }

    /** Whether its sender asked for read receipts. */
    public boolean needMsgAck() {
        return messageConfig != null && messageConfig.isReadReceiptEnabled();
    }

    public String getFromNick() {
        return senderNick;
    }

    public void setFromNick(String fromNick) {
        this.senderNick = fromNick;
    }

    public int getFromClientType() {
        return fromClientType;
    }

    public void setFromClientType(int fromClientType) {
        this.fromClientType = fromClientType;
    }

    @Override
    public long getServerIdV1() {
        return serverId;
    }

    /** The V1 session id: the conversation's target. */
    @Override
    public String getSessionId() {
        return conversationTargetId;
    }

    @Override
    public SessionTypeEnum getConversationTypeV1() {
        return ConversationTypeConverter.toSessionType(conversationType);
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /** The attachment's raw text; null without one. */
    public String getAttachmentText() {
        return attachment == null ? null : attachment.getRaw();
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public void setCallbackExtension(String callbackExtension) {
        this.callbackExtension = callbackExtension;
    }

    public void setMessageConfig(V2NIMMessageConfig messageConfig) {
        this.messageConfig = messageConfig;
    }

    public V2NIMMessageAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    public void setAntispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    public V2NIMMessageRobotConfig getRobotConfig() {
        return robotConfig;
    }

    public void setRobotConfig(V2NIMMessageRobotConfig robotConfig) {
        this.robotConfig = robotConfig;
    }

    public V2NIMMessageRouteConfig getRouteConfig() {
        return routeConfig;
    }

    public void setRouteConfig(V2NIMMessageRouteConfig routeConfig) {
        this.routeConfig = routeConfig;
    }

    public V2NIMMessageAIConfig getAIConfig() {
        return aiConfig;
    }

    public void setAIConfig(V2NIMMessageAIConfig aiConfig) {
        this.aiConfig = aiConfig;
    }

    public V2NIMMessageRefer getThreadRoot() {
        return threadRoot;
    }

    public void setThreadRoot(MessageReferImpl threadRoot) {
        this.threadRoot = threadRoot;
    }

    public V2NIMMessageRefer getThreadReply() {
        return threadReply;
    }

    public void setThreadReply(MessageReferImpl threadReply) {
        this.threadReply = threadReply;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isBlackListed() {
        return blackListed;
    }

    public void setBlackListed(boolean blackListed) {
        this.blackListed = blackListed;
    }

    public TimeConsumingStatistics getTimeConsumingStatistics() {
        return timeConsumingStatistics;
    }

    public void setTimeConsumingStatistics(TimeConsumingStatistics timeConsumingStatistics) {
        this.timeConsumingStatistics = timeConsumingStatistics;
    }

    public int getAIErrorCode() {
        return aiErrorCode;
    }

    public void setAIErrorCode(int aiErrorCode) {
        this.aiErrorCode = aiErrorCode;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getModifyAccountId() {
        return modifyAccountId;
    }

    public void setModifyAccountId(String modifyAccountId) {
        this.modifyAccountId = modifyAccountId;
    }

    @Override
    public String toString() {
        return "V2NIMMessage{senderId='" + senderId + "', receiverId='" + receiverId + "', clientId='" + messageClientId
                + "', serverId=" + serverId + ", type=" + messageType + ", text='" + text + "', attachment=" + attachment
                + ", createTime=" + createTime + '}';
    }
}
