/*
 * An immutable reference to one chat message: sender, receiver, client id, numeric server id,
 * conversation type, session id and creation time. It is built from a legacy MessageKey or an
 * SdkMessage, and it can be turned back into a MessageKey or into a bare V2NIMMessage. The
 * conversation id is computed once in the constructor from the session id and conversation type,
 * so the two always stay consistent. Server id 0 is shown to callers as an empty string.
 */
package com.netease.nimlib.v2.k.message;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.util.ValueUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.SessionIdResolver;
import com.netease.nimlib.v2.msg.common.ConversationTypeConverter;
import com.netease.nimlib.v2.msg.common.SdkMessage;

import java.util.Objects;

public class MessageReferImpl implements InternalMessageRefer {

    private final String senderId;

    private final String receiverId;

    private final String clientId;

    /**
     * Raw numeric server id; 0 means no server id, and getMessageServerId turns it into "".
     */
    private final long serverId;

    private final V2NIMConversationType conversationType;

    private final String sessionId;

    /**
     * Derived, never passed in: for example, session id "bob" with a P2P type becomes whatever
     * V2NIMConversationIdUtil builds for that pair.
     */
    private final String conversationId;

    private final long createTime;

    public MessageReferImpl(String senderId, String receiverId, String clientId, long serverId, V2NIMConversationType conversationType, String sessionId, long createTime) {
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.clientId = clientId;
        this.serverId = serverId;
        this.conversationType = conversationType;
        this.sessionId = sessionId;
        this.conversationId = V2NIMConversationIdUtil.conversationId(sessionId, conversationType);
        this.createTime = createTime;
    }

    /**
     * The session id is resolved against the account currently logged in, so the same key can
     * yield different session ids for sender and receiver.
     */
    public static MessageReferImpl fromMessageKey(MessageKey messageKey) {
        return new MessageReferImpl(messageKey.getFromAccount(),
                messageKey.getToAccount(),
                messageKey.getUuid(),
                messageKey.getServerId(),
                ConversationTypeConverter.toConversationType(messageKey.getSessionType()),
                SessionIdResolver.getSessionId(messageKey, AccountHolder.getAccount()),
                messageKey.getTime()
        );
    }

    /**
     * Makes a skeletal message with only the reference fields; content, attachment and status stay
     * at MessageImpl defaults.
     */
    public static V2NIMMessage toMessage(V2NIMMessageRefer messageRefer) {
        if (messageRefer == null) {
            return null;
        }
        MessageImpl message = new MessageImpl();
        message.setSenderId(messageRefer.getSenderId());
        message.setReceiverId(messageRefer.getReceiverId());
        message.setMessageClientId(messageRefer.getMessageClientId());
        // Reverses getMessageServerId: "" or an unparsable value becomes 0L through the fallback,
        // and "12345" becomes 12345.
        message.setServerId(ValueUtils.parseLong(messageRefer.getMessageServerId(), 0L));
        message.setConversationType(messageRefer.getConversationType());
        message.setCreateTime(messageRefer.getCreateTime());
        // The message stores only the target id, which is taken back out of the full conversation
        // id.
        message.setConversationTargetId(V2NIMConversationIdUtil.conversationTargetId(messageRefer.getConversationId()));
        return message;
    }

    /**
     * Compares every field, including the derived conversationId and sessionId, so two references
     * differing only in create time are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageReferImpl)) return false;
        MessageReferImpl message = (MessageReferImpl) o;
        return serverId == message.serverId &&
                createTime == message.createTime &&
                Objects.equals(senderId, message.senderId) &&
                Objects.equals(receiverId, message.receiverId) &&
                Objects.equals(clientId, message.clientId) &&
                conversationType == message.conversationType &&
                Objects.equals(conversationId, message.conversationId) &&
                Objects.equals(sessionId, message.sessionId);
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public V2NIMConversationType getConversationType() {
        return conversationType;
    }

    /**
     * Maps the V2 type back to the legacy SessionTypeEnum for callers still on the old API.
     */
    @Override
    public SessionTypeEnum getConversationTypeV1() {
        return ConversationTypeConverter.toSessionType(getConversationType());
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getMessageClientId() {
        return clientId;
    }

    @Override
    public String getMessageServerId() {
        return serverId == 0 ? "" : String.valueOf(serverId);
    }

    @Override
    public String getReceiverId() {
        return receiverId;
    }

    @Override
    public String getSenderId() {
        return senderId;
    }

    /**
     * Hashes the same eight fields that equals compares, so equal references always share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(senderId, receiverId, clientId, serverId, conversationType, conversationId, createTime, sessionId);
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    /**
     * Reverses fromMessageKey, passing the raw long server id rather than the string form.
     */
    @Override
    public MessageKey toMessageKey() {
        return new MessageKey(ConversationTypeConverter.toSessionType(getConversationType()), getSenderId(), getReceiverId(), getCreateTime(), serverId, getMessageClientId());
    }

    @Override
    public String toString() {
        return "V2NIMMessageReferImpl{" +
                "senderId='" + senderId + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", conversationType=" + conversationType +
                ", conversationId='" + conversationId + '\'' +
                ", createTime=" + createTime +
                '}';
    }

    /**
     * Here the receiver id is resolved against the current account, while the session id is taken
     * straight from the message.
     */
    public static MessageReferImpl fromSdkMessage(SdkMessage sdkMessage) {
        return new MessageReferImpl(sdkMessage.getSenderId(),
                SessionIdResolver.getReceiverId(sdkMessage, AccountHolder.getAccount()),
                sdkMessage.getMessageClientId(),
                sdkMessage.getServerIdV1(),
                ConversationTypeConverter.toConversationType(sdkMessage.getConversationTypeV1()),
                sdkMessage.getSessionId(),
                sdkMessage.getCreateTime()
        );
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Checks only client id, conversation type and conversation id for null; sender, receiver,
     * server id and time may be absent, and empty strings still pass.
     */
    public static boolean isValid(V2NIMMessageRefer refer) {
        if (refer == null) {
            return false;
        }
        if (refer.getMessageClientId() == null) {
            return false;
        }
        if (refer.getConversationType() == null) {
            return false;
        }
        if (refer.getConversationId() == null) {
            return false;
        }
        return true;
    }
}
