/*
 * Stands in for the subscription and passthrough part of NetEase's IM cloud (held by ImServer):
 * who subscribed to whose status and each account's last published status, which reaches the
 * subscribers' device when published (or at once when subscribing with immediate sync); and proxy
 * notifications, which the app's server sends to an account through NetEase's server API
 * (sendProxyNotify) and which reach its device while it is logged in.
 */
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyNotify;
import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SubscriptionStore {
    /** The device of this process: statuses and proxy notifications for the account logged in. */
    public interface Device {
        void onUserStatusChanged(String owner, List<V2NIMUserStatus> statuses);

        void onProxyNotify(String owner, V2NIMProxyNotify notify);
    }

    public static volatile Device device;

    private final ImServer server;
    private final Map<String, Set<String>> subscribers = new HashMap<>();
    private final Map<String, V2NIMUserStatus> statuses = new HashMap<>();

    SubscriptionStore(ImServer server) {
        this.server = server;
    }

    /** The accounts that do not exist (not subscribed). */
    public List<String> subscribe(String caller, List<String> accountIds, boolean immediateSync) {
        synchronized (server) {
            List<String> failed = new ArrayList<>();
            List<V2NIMUserStatus> now = new ArrayList<>();
            for (String id : accountIds) {
                if (!server.exists(id)) {
                    failed.add(id);
                    continue;
                }
                subscribers.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(caller);
                if (statuses.containsKey(id)) now.add(statuses.get(id));
            }
            server.note(caller, "subscribe " + accountIds, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            if (immediateSync && !now.isEmpty()) server.tell(device, caller, d -> d.onUserStatusChanged(caller, now));
            return failed;
        }
    }

    public void unsubscribe(String caller, List<String> accountIds) {
        synchronized (server) {
            for (String id : accountIds) subscribers.getOrDefault(id, new LinkedHashSet<>()).remove(caller);
            server.note(caller, "unsubscribe " + accountIds, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
        }
    }

    /** account publishes a status; its subscribers logged in receive it. */
    public V2NIMUserStatus publish(String account, int statusType, String extension) {
        synchronized (server) {
            V2NIMUserStatus status = new V2NIMUserStatus(account, statusType, extension, System.currentTimeMillis());
            statuses.put(account, status);
            server.note(account, "publish status " + statusType, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            for (String subscriber : subscribers.getOrDefault(account, Collections.emptySet())) {
                server.tell(device, subscriber, d -> d.onUserStatusChanged(subscriber, Collections.singletonList(status)));
            }
            return status;
        }
    }

    /** The app's server sends body to account as from fromAccountId. */
    public void sendProxyNotify(String fromAccountId, String account, String body) throws ImServer.Failure {
        synchronized (server) {
            if (!server.exists(account)) throw server.refuse(fromAccountId, "proxy notify to " + account, V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST, "no such account");
            server.note(fromAccountId, "proxy notify to " + account, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            server.tell(device, account, d -> d.onProxyNotify(account, new V2NIMProxyNotify(fromAccountId, body, System.currentTimeMillis())));
        }
    }
}
