/*
 * Stands in for the NetEase IM SDK's V2 notification service (NotificationServiceImpl): its
 * listeners get the notifications the IM server delivers to this device.
 */
package com.netease.nimlib.sdk.v2.notification;

public interface V2NIMNotificationService {
    void addNotificationListener(V2NIMNotificationListener listener);

    void removeNotificationListener(V2NIMNotificationListener listener);
}
