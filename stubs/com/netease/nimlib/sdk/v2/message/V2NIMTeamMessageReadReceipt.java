/*
 * Stands in for the NetEase IM SDK's V2 read receipt of one team message (TeamReadReceiptImpl is
 * one): how many members have read it and who last did.
 */
package com.netease.nimlib.sdk.v2.message;

public interface V2NIMTeamMessageReadReceipt {
    String getConversationId();

    String getLatestReadAccount();

    String getMessageClientId();

    String getMessageServerId();

    int getReadCount();

    int getUnreadCount();
}
