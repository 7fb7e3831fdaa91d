/*
 * Stands in for the NetEase IM SDK's V2 notification service: keeps the listeners and hands them,
 * on the main thread, each custom notification the IM server delivers to this device.
 */
package com.netease.nimlib.v2.notification;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationListener;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NotificationServiceImpl implements V2NIMNotificationService {
    private static final NotificationServiceImpl instance = new NotificationServiceImpl();
    private final List<V2NIMNotificationListener> listeners = new CopyOnWriteArrayList<>();

    private NotificationServiceImpl() {
    }

    public static NotificationServiceImpl get() {
        return instance;
    }

    @Override
    public void addNotificationListener(V2NIMNotificationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void removeNotificationListener(V2NIMNotificationListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(V2NIMCustomNotification notification) {
        NimCore.post(() -> {
            for (V2NIMNotificationListener listener : listeners) {
                List<V2NIMCustomNotification> one = new ArrayList<>();
                one.add(notification);
                listener.onReceiveCustomNotifications(one);
            }
        });
    }
}
