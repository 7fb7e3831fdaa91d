/*
 * An immutable read receipt for one team message. It names the message by conversation, server id
 * and client id, and holds the read and unread member counts plus the latest account that read it.
 */
package com.netease.nimlib.v2.k.message;

import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt;

public class TeamReadReceiptImpl implements V2NIMTeamMessageReadReceipt {

    private final String conversationId;

    /**
     * Held as a string here, unlike the long that MessageReferImpl stores internally.
     */
    private final String messageServerId;

    private final String messageClientId;

    /**
     * The counts are stored as given with no range check, so the caller must supply consistent
     * non-negative values.
     */
    private final int readCount;

    private final int unreadCount;

    /**
     * Only the most recent reader is kept, not the full list of readers.
     */
    private final String latestReadAccount;

    public TeamReadReceiptImpl(String conversationId, String messageServerId, String messageClientId, int readCount, int unreadCount, String latestReadAccount) {
        this.conversationId = conversationId;
        this.messageServerId = messageServerId;
        this.messageClientId = messageClientId;
        this.readCount = readCount;
        this.unreadCount = unreadCount;
        this.latestReadAccount = latestReadAccount;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public String getLatestReadAccount() {
        return latestReadAccount;
    }

    @Override
    public String getMessageClientId() {
        return messageClientId;
    }

    @Override
    public String getMessageServerId() {
        return messageServerId;
    }

    @Override
    public int getReadCount() {
        return readCount;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String toString() {
        return "V2NIMTeamMessageReadReceiptImpl{" +
                "conversationId='" + conversationId + '\'' +
                ", messageServerId='" + messageServerId + '\'' +
                ", messageClientId='" + messageClientId + '\'' +
                ", readCount=" + readCount +
                ", unreadCount=" + unreadCount +
                ", latestReadAccount='" + latestReadAccount + '\'' +
                '}';
    }
}
