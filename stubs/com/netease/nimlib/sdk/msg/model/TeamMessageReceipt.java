/*
 * Stands in for the NetEase IM SDK's V1 team message receipt, kept in ReceiptCache: the read state of
 * one message.
 */
package com.netease.nimlib.sdk.msg.model;

public class TeamMessageReceipt {
    private final TeamMsgAckInfo ackInfo;

    public TeamMessageReceipt(TeamMsgAckInfo ackInfo) {
        this.ackInfo = ackInfo;
    }

    public String getMsgId() {
        return ackInfo.getMsgId();
    }
}
