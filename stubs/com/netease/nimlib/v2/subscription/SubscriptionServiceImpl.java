/*
 * Stands in for the NetEase IM SDK's V2 subscription and passthrough services for the account
 * logged in, on the in-process IM server (SubscriptionStore). What the server sends reaches the
 * listeners through the first commit's SubscriptionNotificationCenter and
 * PassthroughNotificationCenter.
 */
package com.netease.nimlib.v2.subscription;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.passthrough.V2NIMPassthroughListener;
import com.netease.nimlib.sdk.v2.passthrough.V2NIMPassthroughService;
import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyNotify;
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscribeListener;
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscriptionService;
import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMSubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.params.V2NIMCustomUserStatusParams;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.server.SubscriptionStore;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.notification.PassthroughNotificationCenter;
import com.netease.nimlib.v2.notification.SubscriptionNotificationCenter;
import com.netease.nimlib.v2.service.BaseService;

import java.util.List;

public final class SubscriptionServiceImpl extends BaseService implements V2NIMSubscriptionService, V2NIMPassthroughService, SubscriptionStore.Device {
    private static final SubscriptionServiceImpl instance = new SubscriptionServiceImpl();

    private SubscriptionServiceImpl() {
        SubscriptionStore.device = this;
    }

    public static SubscriptionServiceImpl get() {
        return instance;
    }

    @Override
    public void subscribeUserStatus(V2NIMSubscribeUserStatusOption option, V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure) {
        if (option == null || CollectionUtils.isEmpty(option.getAccountIds())) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds is empty").reply();
            return;
        }
        if (!checkAvailable("subscribeUserStatus")) return;
        // Only the accounts and the immediate-sync flag reach the store here; the option's
        // duration, which sets how long the SDK keeps a subscription, is ignored.
        transaction().setResult(ImServer.get().subscriptions.subscribe(AccountHolder.getAccount(), option.getAccountIds(), option.isImmediateSync())).reply();
    }

    @Override
    public void unsubscribeUserStatus(List<String> accountIds, V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure) {
        if (!checkAvailable("unsubscribeUserStatus")) return;
        ImServer.get().subscriptions.unsubscribe(AccountHolder.getAccount(), accountIds);
        // In this stub the answer is always an empty list, whatever the store did with accountIds;
        // the SDK answers with the accounts it could not unsubscribe.
        transaction().setResult(new java.util.ArrayList<String>()).reply();
    }

    @Override
    public void publishCustomUserStatus(V2NIMCustomUserStatusParams params, V2NIMSuccessCallback<V2NIMUserStatus> success, V2NIMFailureCallback failure) {
        // custom status types start at 10000; lower ones are the server's own (online, offline...)
        if (params == null || params.getStatusType() < 10000) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "statusType must be 10000 or more").reply();
            return;
        }
        if (!checkAvailable("publishCustomUserStatus")) return;
        transaction().setResult(ImServer.get().subscriptions.publish(AccountHolder.getAccount(), params.getStatusType(), params.getExtension())).reply();
    }

    @Override
    public void addSubscribeListener(V2NIMSubscribeListener listener) {
        SubscriptionNotificationCenter.addListener(listener);
    }

    @Override
    public void removeSubscribeListener(V2NIMSubscribeListener listener) {
        SubscriptionNotificationCenter.removeListener(listener);
    }

    @Override
    public void addPassthroughListener(V2NIMPassthroughListener listener) {
        PassthroughNotificationCenter.addListener(listener);
    }

    @Override
    public void removePassthroughListener(V2NIMPassthroughListener listener) {
        PassthroughNotificationCenter.removeListener(listener);
    }

    @Override
    public void onUserStatusChanged(String owner, List<V2NIMUserStatus> statuses) {
        SubscriptionNotificationCenter.dispatchUserStatusChanged(statuses);
    }

    @Override
    public void onProxyNotify(String owner, V2NIMProxyNotify notify) {
        PassthroughNotificationCenter.dispatchProxyNotify(notify);
    }
}
