/*
 * Stands in for the NetEase IM SDK's V2 subscription listener: status changes of the users the
 * account subscribed to.
 */
package com.netease.nimlib.sdk.v2.subscription;

import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus;

import java.util.List;

public interface V2NIMSubscribeListener {
    void onUserStatusChanged(List<V2NIMUserStatus> userStatusList);
}
