/*
 * Stands in for the NetEase IM SDK's status of a user: its type (custom types from 10000), the
 * extension published with it and when.
 */
package com.netease.nimlib.sdk.v2.subscription.model;

public class V2NIMUserStatus {
    private final String accountId;
    private final int statusType;
    private final String extension;
    private final long publishTime;

    public V2NIMUserStatus(String accountId, int statusType, String extension, long publishTime) {
        this.accountId = accountId;
        this.statusType = statusType;
        this.extension = extension;
        this.publishTime = publishTime;
    }

    public String getAccountId() { return accountId; }
    public int getStatusType() { return statusType; }
    public String getExtension() { return extension; }
    public long getPublishTime() { return publishTime; }

    @Override
    public String toString() {
        return "V2NIMUserStatus{accountId='" + accountId + "', statusType=" + statusType + ", extension='" + extension + "'}";
    }
}
