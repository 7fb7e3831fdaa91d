/*
 * Stands in for the NetEase IM SDK's V2 query of the chatroom members with a tag.
 */
package com.netease.nimlib.sdk.v2.chatroom.option;

public class V2NIMChatroomTagMemberOption {
    private final String tag;
    private final String pageToken;
    private final int limit;

    public V2NIMChatroomTagMemberOption(String tag, String pageToken, int limit) {
        this.tag = tag;
        this.pageToken = pageToken;
        this.limit = limit;
    }

    public String getTag() {
        return tag;
    }

    public String getPageToken() {
        return pageToken;
    }

    public int getLimit() {
        return limit;
    }
}
