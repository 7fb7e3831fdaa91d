/*
 * Stands in for the NetEase IM SDK's V2 P2P read receipt (P2PReadReceiptImpl is one): the other
 * party of a conversation has read it up to a time.
 */
package com.netease.nimlib.sdk.v2.message;

public interface V2NIMP2PMessageReadReceipt {
    String getConversationId();

    long getTimestamp();
}
