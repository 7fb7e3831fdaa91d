/*
 * Delivers proxy notifications to every registered V2NIMPassthroughListener. dispatchProxyNotify
 * logs the event, drops null and hands a loop over the static copy-on-write listener set to
 * NimCore.post (the main thread). lambdaNotifyProxyNotify lets DispatchRunnable case 1 run that loop
 * directly.
 */
package com.netease.nimlib.v2.notification;

import com.netease.nimlib.sdk.v2.passthrough.V2NIMPassthroughListener;
import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyNotify;

import java.util.concurrent.CopyOnWriteArraySet;

public class PassthroughNotificationCenter {

    private static final CopyOnWriteArraySet<V2NIMPassthroughListener> passthroughListeners =
            new CopyOnWriteArraySet<>();

    // Entry point used by the shared dispatch runnables.
    public static void lambdaNotifyProxyNotify(V2NIMProxyNotify proxyNotify) {
        notifyProxyNotify(proxyNotify);
    }

    public static boolean addListener(V2NIMPassthroughListener listener) {
        return passthroughListeners.add(listener);
    }

    public static boolean removeListener(V2NIMPassthroughListener listener) {
        return passthroughListeners.remove(listener);
    }

    /**
     * Logs before the null check, so a null notify still leaves a log line but never reaches
     * listeners.
     */
    public static void dispatchProxyNotify(V2NIMProxyNotify proxyNotify) {
        com.netease.nimlib.log.core.impl.NimLogger.d("V2NIMPassthroughNotificationCenter", "onProxyNotify, proxyNotify: " + proxyNotify);
        if (proxyNotify == null) {
            return;
        }
        com.netease.nimlib.NimCore.post(() -> notifyProxyNotify(proxyNotify));
    }

    /**
     * No try/catch, so an exception from one listener stops delivery to the listeners after it.
     */
    private static void notifyProxyNotify(V2NIMProxyNotify proxyNotify) {
        for (V2NIMPassthroughListener listener : passthroughListeners) {
            listener.onProxyNotify(proxyNotify);
        }
    }
}
