/*
 * Stands in for the NetEase IM SDK's V2 change of one's own chatroom nick, avatar and extension.
 */
package com.netease.nimlib.sdk.v2.chatroom.params;

public class V2NIMChatroomSelfMemberUpdateParams {
    private final String roomNick;
    private final String roomAvatar;
    private final String serverExtension;

    public V2NIMChatroomSelfMemberUpdateParams(String roomNick, String roomAvatar, String serverExtension) {
        this.roomNick = roomNick;
        this.roomAvatar = roomAvatar;
        this.serverExtension = serverExtension;
    }

    public String getRoomNick() {
        return roomNick;
    }

    public String getRoomAvatar() {
        return roomAvatar;
    }

    public String getServerExtension() {
        return serverExtension;
    }
}
