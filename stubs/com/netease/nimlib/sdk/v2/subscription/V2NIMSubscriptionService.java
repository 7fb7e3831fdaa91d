/*
 * Stands in for the NetEase IM SDK's V2 subscription service: subscribing to users' statuses,
 * publishing the account's own custom status, and the subscription listeners.
 */
package com.netease.nimlib.sdk.v2.subscription;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMSubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.params.V2NIMCustomUserStatusParams;

import java.util.List;

public interface V2NIMSubscriptionService {
    /** Success gives the account ids that could not be subscribed. */
    void subscribeUserStatus(V2NIMSubscribeUserStatusOption option, V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure);

    void unsubscribeUserStatus(List<String> accountIds, V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure);

    void publishCustomUserStatus(V2NIMCustomUserStatusParams params, V2NIMSuccessCallback<V2NIMUserStatus> success, V2NIMFailureCallback failure);

    void addSubscribeListener(V2NIMSubscribeListener listener);

    void removeSubscribeListener(V2NIMSubscribeListener listener);
}
