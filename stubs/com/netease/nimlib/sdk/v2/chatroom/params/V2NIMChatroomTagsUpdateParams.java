/*
 * Stands in for the NetEase IM SDK's V2 change of one's own chatroom tags.
 */
package com.netease.nimlib.sdk.v2.chatroom.params;

import java.util.List;

public class V2NIMChatroomTagsUpdateParams {
    private final List<String> tags;
    private final String notifyTargetTags;
    private final boolean notificationEnabled;
    private final String notificationExtension;

    public V2NIMChatroomTagsUpdateParams(List<String> tags, String notifyTargetTags, boolean notificationEnabled, String notificationExtension) {
        this.tags = tags;
        this.notifyTargetTags = notifyTargetTags;
        this.notificationEnabled = notificationEnabled;
        this.notificationExtension = notificationExtension;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getNotifyTargetTags() {
        return notifyTargetTags;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public String getNotificationExtension() {
        return notificationExtension;
    }
}
