/*
 * Stands in for the NetEase IM SDK's custom user status to publish: its type and extension.
 */
package com.netease.nimlib.sdk.v2.subscription.params;

public class V2NIMCustomUserStatusParams {
    private final int statusType;
    private final String extension;

    public V2NIMCustomUserStatusParams(int statusType, String extension) {
        this.statusType = statusType;
        this.extension = extension;
    }

    public int getStatusType() { return statusType; }
    public String getExtension() { return extension; }
}
