/*
 * Stands in for the NetEase IM SDK's V2 friend-add application, made from a friend system message
 * (FriendServiceRemote.toAddApplication); the operator is the account that acted on it last.
 */
package com.netease.nimlib.v2.friend.model;

import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;

public class FriendAddApplicationImpl implements V2NIMFriendAddApplication {
    private final String applicantAccountId;
    private final String operatorAccountId;
    private final String recipientAccountId;
    private final String postscript;
    private final V2NIMFriendAddApplicationStatus status;
    private final long timestamp;
    private final boolean read;
    private final long messageServerId;
    private final long messageId;

    public FriendAddApplicationImpl(String applicantAccountId, String operatorAccountId, String recipientAccountId, String postscript,
                                    V2NIMFriendAddApplicationStatus status, long timestamp, boolean read, long messageServerId, long messageId) {
        this.applicantAccountId = applicantAccountId;
        this.operatorAccountId = operatorAccountId;
        this.recipientAccountId = recipientAccountId;
        this.postscript = postscript;
        this.status = status;
        this.timestamp = timestamp;
        this.read = read;
        this.messageServerId = messageServerId;
        this.messageId = messageId;
    }

    @Override public String getApplicantAccountId() { return applicantAccountId; }
    @Override public String getRecipientAccountId() { return recipientAccountId; }
    @Override public String getOperatorAccountId() { return operatorAccountId; }
    @Override public String getPostscript() { return postscript; }
    @Override public V2NIMFriendAddApplicationStatus getStatus() { return status; }
    @Override public long getTimestamp() { return timestamp; }
    @Override public boolean isRead() { return read; }

    public long getMessageServerId() {
        return messageServerId;
    }

    public long getMessageId() {
        return messageId;
    }

    @Override
    public String toString() {
        return "FriendAddApplicationImpl{applicant='" + applicantAccountId + "', recipient='" + recipientAccountId + "', status=" + status + "}";
    }
}
