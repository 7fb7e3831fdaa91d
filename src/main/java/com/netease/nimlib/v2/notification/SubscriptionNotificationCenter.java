/*
 * Forwards user-status changes to every registered V2NIMSubscribeListener. Listeners sit in a
 * static copy-on-write set where duplicates are ignored and removing an unknown listener returns
 * false. dispatchUserStatusChanged logs, rejects null or empty lists, and hands the listener loop
 * to NimCore.post (the main thread).
 */
package com.netease.nimlib.v2.notification;

import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscribeListener;
import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class SubscriptionNotificationCenter {

    private static final CopyOnWriteArraySet<V2NIMSubscribeListener> subscribeListeners = new CopyOnWriteArraySet<>();

    // Entry point used by the shared dispatch runnables.
    public static void lambdaNotifyUserStatusChanged(List userStatusList) {
        notifyUserStatusChanged(userStatusList);
    }

    public static boolean addListener(V2NIMSubscribeListener listener) {
        return subscribeListeners.add(listener);
    }

    public static boolean removeListener(V2NIMSubscribeListener listener) {
        return subscribeListeners.remove(listener);
    }

    public static void dispatchUserStatusChanged(List<V2NIMUserStatus> userStatusList) {
        com.netease.nimlib.log.core.impl.NimLogger.d("V2NIMSubscriptionNotificationCenter",
                "onUserStatusChanged, userStatusList: " + userStatusList);
        // The log comes first, so even a dropped null or empty list is logged; listeners never
        // receive null or an empty list.
        if (userStatusList == null || userStatusList.isEmpty()) {
            return;
        }
        com.netease.nimlib.NimCore.post(() -> notifyUserStatusChanged(userStatusList));
    }

    private static void notifyUserStatusChanged(List<V2NIMUserStatus> userStatusList) {
        for (V2NIMSubscribeListener listener : subscribeListeners) {
            listener.onUserStatusChanged(userStatusList);
        }
    }
}
