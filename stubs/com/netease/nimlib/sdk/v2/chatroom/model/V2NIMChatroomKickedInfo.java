/*
 * Stands in for the NetEase IM SDK's V2 reason a chatroom client was kicked out.
 */
package com.netease.nimlib.sdk.v2.chatroom.model;

public class V2NIMChatroomKickedInfo {
    private final int kickedReason;
    private final String serverExtension;

    public V2NIMChatroomKickedInfo(int kickedReason, String serverExtension) {
        this.kickedReason = kickedReason;
        this.serverExtension = serverExtension;
    }

    public int getKickedReason() {
        return kickedReason;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String toString() {
        return "V2NIMChatroomKickedInfo{" + kickedReason + "}";
    }
}
