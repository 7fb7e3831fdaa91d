/*
 * Stands in for the NetEase IM SDK's V2 change of a chatroom's name, announcement, live URL.
 */
package com.netease.nimlib.sdk.v2.chatroom.params;

public class V2NIMChatroomUpdateParams {
    private final String roomName;
    private final String announcement;
    private final String liveUrl;
    private final String serverExtension;

    public V2NIMChatroomUpdateParams(String roomName, String announcement, String liveUrl, String serverExtension) {
        this.roomName = roomName;
        this.announcement = announcement;
        this.liveUrl = liveUrl;
        this.serverExtension = serverExtension;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public String getServerExtension() {
        return serverExtension;
    }
}
