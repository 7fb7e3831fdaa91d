/*
 * Stands in for the NetEase IM SDK's V2 connection status of a chatroom client.
 */
package com.netease.nimlib.sdk.v2.chatroom.enums;

public enum V2NIMChatroomStatus {
    V2NIM_CHATROOM_STATUS_DISCONNECTED,
    V2NIM_CHATROOM_STATUS_CONNECTING,
    V2NIM_CHATROOM_STATUS_CONNECTED,
    V2NIM_CHATROOM_STATUS_ENTERING,
    V2NIM_CHATROOM_STATUS_ENTERED,
    V2NIM_CHATROOM_STATUS_EXITED
}
