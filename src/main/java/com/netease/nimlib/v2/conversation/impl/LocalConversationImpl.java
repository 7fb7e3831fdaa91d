/*
 * Local conversation built from a stored RecentSession, optionally with its last message. Identity
 * is the conversation id alone, and equals and hashCode ignore every other field. The session
 * constructor derives the id and type from the session's contact id and session type, reads
 * stick-top from StickTopCache, and copies the counters and timestamps. The two-argument
 * constructors then attach a LastMessageImpl, querying the message database when the given message
 * is not the session's recent one.
 */
package com.netease.nimlib.v2.conversation.impl;

import com.netease.nimlib.log.LogConfig;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLastMessage;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentSession;
import com.netease.nimlib.v2.conversation.cache.StickTopCache;
import com.netease.nimlib.v2.k.message.MessageImpl;

import java.util.Objects;

/**
 * 内部使用的本地会话的实现类
 */
public class LocalConversationImpl implements V2NIMLocalConversation {

    private String conversationId;

    /**
     * Stays UNKNOWN unless the session constructor sets it.
     */
    private V2NIMConversationType type = V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;

    private String name;

    private String avatar;

    private boolean mute;

    private boolean stickTop;

    /**
     * Starts empty, and setLocalExtension keeps it non-null.
     */
    private String localExtension = "";

    private V2NIMLastMessage lastMessage;

    private int unreadCount;

    private long sortOrder;

    private long createTime;

    private long updateTime;

    /**
     * Nothing in this class changes it from DEFAULT, so every LastMessageImpl built here receives
     * this state.
     */
    private V2NIMLastMessageState lastMessageState = V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT;

    public LocalConversationImpl() {
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalConversationImpl)) {
            return false;
        }
        LocalConversationImpl that = (LocalConversationImpl) obj;
        // Only the conversation id is compared, so two snapshots of the same conversation with
        // different unread counts are equal.
        return Objects.equals(conversationId, that.conversationId);
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
        // The name falls back to the target id parsed from the conversation id only when no name
        // is set yet. Calling setName before this keeps the given name, while calling it
        // afterwards overwrites the fallback.
        if (name == null) {
            name = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        }
    }

    @Override
    public V2NIMLastMessage getLastMessage() {
        return lastMessage;
    }

    @Override
    public String getLocalExtension() {
        return localExtension;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getSortOrder() {
        return sortOrder;
    }

    @Override
    public V2NIMConversationType getType() {
        return type;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(conversationId);
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public boolean isStickTop() {
        return stickTop;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("V2NIMLocalConversation{");
        // The debug output lists every field. Otherwise name, avatar, type, local extension and
        // last message are left out.
        if (LogConfig.isDebug()) {
            sb.append("conversationId='").append(conversationId).append('\'')
                    .append(", type=").append(type)
                    .append(", name='").append(name).append('\'')
                    .append(", avatar='").append(avatar).append('\'')
                    .append(", mute=").append(mute)
                    .append(", stickTop=").append(stickTop)
                    .append(", localExtension='").append(localExtension).append('\'')
                    .append(", lastMessage=").append(lastMessage)
                    .append(", unreadCount=").append(unreadCount)
                    .append(", sortOrder=").append(sortOrder)
                    .append(", createTime=").append(createTime)
                    .append(", updateTime=").append(updateTime);
        } else {
            sb.append("conversationId='").append(conversationId).append('\'')
                    .append(", mute=").append(mute)
                    .append(", stickTop=").append(stickTop)
                    .append(", unreadCount=").append(unreadCount)
                    .append(", sortOrder=").append(sortOrder)
                    .append(", createTime=").append(createTime)
                    .append(", updateTime=").append(updateTime);
        }
        sb.append('}');
        return sb.toString();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setLocalExtension(String localExtension) {
        if (localExtension == null) {
            this.localExtension = "";
        } else {
            this.localExtension = localExtension;
        }
    }

    public LocalConversationImpl(RecentSession session) {
        this();

        // setConversationId must run before the stick-top lookup below, because that lookup is
        // keyed by the conversationId field it sets.
        setConversationId(V2NIMConversationIdUtil.conversationId(session.getContactId(), session.getSessionType()));
        this.type = V2NIMConversationIdUtil.conversationType(session.getSessionType());

        boolean stickTop = StickTopCache.getInstance().isStickTop(conversationId);
        setLocalExtension(session.getLocalExtension());
        this.stickTop = stickTop;
        this.lastMessageState = lastMessageState;
        this.unreadCount = session.getUnreadCount();
        this.sortOrder = session.getSortOrder();
        this.createTime = session.getCreateTime();
        this.updateTime = session.getUpdateTime();
    }


    public LocalConversationImpl(RecentSession session, IMMessageImpl lastMessage) {
        this(session);
        if (lastMessage != null) {
            // The given message is used directly only when its client id equals the session's
            // recent message id. Otherwise the latest stored message for the contact and session
            // type is loaded from the database. A null message leaves lastMessage null.
            if (Objects.equals(session.getRecentMessageId(), lastMessage.getUuid())) {
                this.lastMessage = new LastMessageImpl(lastMessageState, lastMessage);
            } else {
                IMMessageImpl recentMsg = MsgDBHelper.queryLatestMessage(session.getContactId(), session.getSessionType().getValue());
                this.lastMessage = new LastMessageImpl(lastMessageState, recentMsg);
            }
        }
    }

    public LocalConversationImpl(RecentSession session, MessageImpl lastMessage) {
        this(session);
        if (lastMessage != null) {
            // Uses the same rule as the IMMessageImpl constructor: a matching client id uses the
            // given message, and any other id loads the latest stored message from the database.
            if (Objects.equals(session.getRecentMessageId(), lastMessage.getMessageClientId())) {
                this.lastMessage = new LastMessageImpl(lastMessageState, lastMessage);
            } else {
                IMMessageImpl recentMsg = MsgDBHelper.queryLatestMessage(session.getContactId(), session.getSessionType().getValue());
                this.lastMessage = new LastMessageImpl(lastMessageState, recentMsg);
            }
        }


    }
}
