/*
 * Snapshot of a conversation's most recent message, built from a V2NIMMessage (or from an
 * IMMessageImpl converted to one) together with a last-message state. The main constructor copies
 * the message identity into a MessageReferImpl and copies the type, text, attachment and
 * extensions. It records the sending state only for the user's own messages and resolves a sender
 * display name. The revoke fields are filled only through setters. Equality and hashing use the
 * raw attachment string rather than the attachment object.
 */
package com.netease.nimlib.v2.conversation.impl;

import android.text.TextUtils;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.friend.FriendCache;
import com.netease.nimlib.util.ValueUtils;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLastMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.SenderNickProvider;
import com.netease.nimlib.v2.msg.common.ConversationTypeConverter;
import com.netease.nimlib.v2.k.message.MessageImpl;
import com.netease.nimlib.v2.k.message.MessageReferImpl;

import java.util.Objects;

/**
 * 最后一条消息的内部使用的实现类。
 */
public class LastMessageImpl implements V2NIMLastMessage {
    
    private V2NIMLastMessageState lastMessageState;
    
    private V2NIMMessageRefer messageRefer;
    
    private V2NIMMessageType messageType;
    
    private int subType;

    private V2NIMMessageSendingState sendingState;
    
    private String text;

    private V2NIMMessageAttachment attachment;
    
    /** 消息的附件 v1数据 */
    private String attachmentRaw;
    
    private String revokeAccountId;

    private V2NIMMessageRevokeType revokeType;

    private String serverExtension;

    private String callbackExtension;

    /** 消息发送者的昵称 */
    private String senderName;

    /**
     * Defaults to true. The message constructor overwrites it from the message config, and equals
     * and hashCode ignore it.
     */
    private boolean lastMessageUpdateEnabled = true;

    /**
     * Leaves every field unset: references are null and the sub type is 0.
     */
    public LastMessageImpl() {
    }

    public LastMessageImpl(V2NIMLastMessageState lastMessageState) {
        this.lastMessageState = lastMessageState;
    }

    public LastMessageImpl(V2NIMLastMessageState lastMessageState, V2NIMMessage message) {
        this(lastMessageState);

        // The sending state is kept only for outgoing messages. For a MessageImpl this means its
        // direction is Out; for other implementations it means the sender id equals the current
        // account. For incoming messages sendingState stays null.
        if (message instanceof MessageImpl) {
            if (((MessageImpl) message).getDirect() == MsgDirectionEnum.Out) {
                setSendingState(message.getSendingState());
            }
        } else if (Objects.equals(message.getSenderId(), AccountHolder.getAccount())) {
            setSendingState(message.getSendingState());
        }


        // Calls getMessageConfig() without a null check, so the message must carry a config.
        setLastMessageUpdateEnabled(message.getMessageConfig().isLastMessageUpdateEnabled());

        // The server id is converted to a long with 0 as the default. The target id is extracted
        // from the conversation id, and the refer's session id is later used for the nickname
        // lookup.
        MessageReferImpl refer = new MessageReferImpl(message.getSenderId(), message.getReceiverId(),
                message.getMessageClientId(), ValueUtils.parseLong(message.getMessageServerId(), 0L),
                message.getConversationType(),
                V2NIMConversationIdUtil.conversationTargetId(message.getConversationId()),
                message.getCreateTime());
        setMessageRefer(refer);
        setMessageType(message.getMessageType());
        setSubType(message.getSubType());
        setText(message.getText());
        setAttachment(message.getAttachment());
        setServerExtension(message.getServerExtension());
        setCallbackExtension(message.getCallbackExtension());

        // Notification messages get an empty sender name and skip the name lookup entirely.
        if (message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
            setSenderName("");
            return;
        }

        // For messages from someone else, the name is taken from the first non-empty source in
        // this order: the friend alias, then the nickname from SenderNickProvider by session,
        // conversation type and sender, and then, for a MessageImpl, the sender nick carried on
        // the message. The user's own messages get "".
        if (!Objects.equals(AccountHolder.getAccount(), refer.getSenderId())) {
            String senderName = FriendCache.getAlias(refer.getSenderId());
            if (TextUtils.isEmpty(senderName)) {
                senderName = SenderNickProvider.getInstance().getNick(refer.getSessionId(), refer.getConversationTypeV1(), refer.getSenderId());
            }
            if (TextUtils.isEmpty(senderName) && message instanceof MessageImpl) {
                senderName = ((MessageImpl)message).getSenderNick();
            }
            // If every lookup came back null, the setter stores "".
            setSenderName(senderName);
        } else {
            setSenderName("");
        }

    }

    public LastMessageImpl(V2NIMLastMessageState lastMessageState, IMMessageImpl imMessage) {
        // Converts the IMMessageImpl to a V2NIMMessage first, so both kinds of message take the
        // same construction path.
        this(lastMessageState, ConversationTypeConverter.convert(imMessage));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LastMessageImpl)) {
            return false;
        }
        LastMessageImpl that = (LastMessageImpl) obj;
        // Compares attachmentRaw instead of the attachment object, so two attachments with the
        // same raw text count as equal.
        return subType == that.subType && lastMessageState == that.lastMessageState && Objects.equals(messageRefer, that.messageRefer) &&
                messageType == that.messageType && sendingState == that.sendingState && Objects.equals(text, that.text) &&
                Objects.equals(attachmentRaw, that.attachmentRaw) && Objects.equals(revokeAccountId, that.revokeAccountId) &&
                revokeType == that.revokeType && Objects.equals(serverExtension, that.serverExtension) &&
                Objects.equals(callbackExtension, that.callbackExtension) && Objects.equals(senderName, that.senderName);
    }

    @Override
    public V2NIMMessageAttachment getAttachment() {
        return attachment;
    }

    @Override
    public String getCallbackExtension() {
        return callbackExtension;
    }

    @Override
    public V2NIMLastMessageState getLastMessageState() {
        return lastMessageState;
    }

    @Override
    public V2NIMMessageRefer getMessageRefer() {
        return messageRefer;
    }

    @Override
    public V2NIMMessageType getMessageType() {
        return messageType;
    }

    @Override
    public String getRevokeAccountId() {
        return revokeAccountId;
    }

    @Override
    public V2NIMMessageRevokeType getRevokeType() {
        return revokeType;
    }

    @Override
    public String getSenderName() {
        return senderName;
    }

    @Override
    public V2NIMMessageSendingState getSendingState() {
        return sendingState;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public int getSubType() {
        return subType;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int hashCode() {
        // Leaves out senderName, which equals does check. Because the hashed fields are a subset
        // of the compared fields, equal objects still share a hash.
        return Objects.hash(lastMessageState, messageRefer, messageType, subType, sendingState, text, attachmentRaw,
                revokeAccountId, revokeType, serverExtension, callbackExtension);
    }

    @Override
    public String toString() {
        return "V2NIMLastMessage{" +
                "lastMessageState=" + lastMessageState +
                ", messageRefer=" + messageRefer +
                ", messageType=" + messageType +
                ", subType=" + subType +
                ", sendingState=" + sendingState +
                ", text='" + text + '\'' +
                ", attachment=" + attachment +
                ", revokeAccountId='" + revokeAccountId + '\'' +
                ", revokeType=" + revokeType +
                ", serverExtension='" + serverExtension + '\'' +
                ", callbackExtension='" + callbackExtension + '\'' +
                ", senderName='" + senderName + '\'' +
                '}';
    }

    public void setMessageRefer(V2NIMMessageRefer messageRefer) {
        this.messageRefer = messageRefer;
    }

    public void setLastMessageState(V2NIMLastMessageState lastMessageState) {
        this.lastMessageState = lastMessageState;
    }

    public void setMessageType(V2NIMMessageType messageType) {
        this.messageType = messageType;
    }
    
    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setSendingState(V2NIMMessageSendingState sendingState) {
        this.sendingState = sendingState;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAttachment(V2NIMMessageAttachment attachment) {
        this.attachment = attachment;
        // Keeps attachmentRaw in step with attachment. Setting attachment any other way would make
        // equals and hashCode go stale.
        this.attachmentRaw = attachment == null ? null : attachment.getRaw();
    }
    
    public void setRevokeAccountId(String revokeAccountId) {
        this.revokeAccountId = revokeAccountId;
    }

    public void setRevokeType(V2NIMMessageRevokeType revokeType) {
        this.revokeType = revokeType;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public void setCallbackExtension(String callbackExtension) {
        this.callbackExtension = callbackExtension;
    }

    public void setSenderName(String senderName) {
        // Null is stored as "", so getSenderName never returns null after this setter has run.
        if (senderName == null) {
            this.senderName = "";
        } else {
            this.senderName = senderName;
        }
    }

    public boolean isLastMessageUpdateEnabled() {
        return lastMessageUpdateEnabled;
    }

    public void setLastMessageUpdateEnabled(boolean lastMessageUpdateEnabled) {
        this.lastMessageUpdateEnabled = lastMessageUpdateEnabled;
    }
}
