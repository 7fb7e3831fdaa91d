/*
 * Stands in for the NetEase IM SDK's signalling push settings: whether the invitee gets a push
 * while offline, its title, content and payload.
 */
package com.netease.nimlib.sdk.v2.avsignalling.config;

public class V2NIMSignallingPushConfig {
    private final boolean pushEnabled;
    private final String pushTitle;
    private final String pushContent;
    private final String pushPayload;

    public V2NIMSignallingPushConfig(boolean pushEnabled, String pushTitle, String pushContent, String pushPayload) {
        this.pushEnabled = pushEnabled;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushPayload() {
        return pushPayload;
    }
}
