/*
 * Stands in for the NetEase IM SDK's log line for an event that found no listeners for its client.
 */
package com.netease.nimlib.common.log;

import com.netease.nimlib.log.core.impl.NimLogger;

public final class NotificationLogHelper {
    private NotificationLogHelper() {
    }

    public static void logListenersMissing(int clientId, String message, String tag) {
        NimLogger.warn(tag, message + clientId);
    }
}
