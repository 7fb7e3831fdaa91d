/*
 * Stands in for the NetEase IM SDK's subscription option: whose statuses, and whether their
 * current statuses come at once.
 */
package com.netease.nimlib.sdk.v2.subscription.option;

import java.util.List;

public class V2NIMSubscribeUserStatusOption {
    private final List<String> accountIds;
    private final boolean immediateSync;

    public V2NIMSubscribeUserStatusOption(List<String> accountIds, boolean immediateSync) {
        this.accountIds = accountIds;
        this.immediateSync = immediateSync;
    }

    public List<String> getAccountIds() { return accountIds; }
    public boolean isImmediateSync() { return immediateSync; }
}
