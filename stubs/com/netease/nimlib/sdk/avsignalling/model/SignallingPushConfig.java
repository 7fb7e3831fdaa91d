/*
 * Stands in for the NetEase IM SDK's (V1) signalling push settings: whether to push, title,
 * content and payload.
 */
package com.netease.nimlib.sdk.avsignalling.model;

/**
 * Push settings that cannot change after construction. The three-argument constructor leaves the
 * payload null.
 */
public class SignallingPushConfig {
    private final boolean needPush;
    private final String pushTitle;
    private final String pushContent;
    private final String pushPayload;

    public SignallingPushConfig(boolean needPush, String pushTitle, String pushContent) {
        this(needPush, pushTitle, pushContent, null);
    }

    public SignallingPushConfig(boolean needPush, String pushTitle, String pushContent, String pushPayload) {
        this.needPush = needPush;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
    }

    public boolean needPush() {
        return needPush;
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
