/*
 * Stands in for the NetEase IM SDK's V2 notification events, called on the main thread.
 */
package com.netease.nimlib.sdk.v2.notification;

import java.util.List;

public interface V2NIMNotificationListener {
    void onReceiveCustomNotifications(List<V2NIMCustomNotification> customNotifications);

    void onReceiveBroadcastNotifications(List<V2NIMBroadcastNotification> broadcastNotifications);
}
