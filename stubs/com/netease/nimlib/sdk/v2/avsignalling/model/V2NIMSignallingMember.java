/*
 * Stands in for the NetEase IM SDK's signalling room member: its account and RTC uid.
 */
package com.netease.nimlib.sdk.v2.avsignalling.model;

public class V2NIMSignallingMember {
    private final String accountId;
    private final long uid;
    private final long joinTime;

    public V2NIMSignallingMember(String accountId, long uid, long joinTime) {
        this.accountId = accountId;
        this.uid = uid;
        this.joinTime = joinTime;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getUid() {
        return uid;
    }

    public long getJoinTime() {
        return joinTime;
    }

    @Override
    public String toString() {
        return "V2NIMSignallingMember{" + accountId + ", uid=" + uid + '}';
    }
}
