/*
 * Keeps the process-wide set of NIMAIListener instances and fans AI model call results, both plain
 * and streaming, out to them. Each notify method logs, posts the listener loop to ThreadDispatcher
 * and, when V2 is enabled, also forwards a wrapped event to the v2 AINotificationCenter without
 * waiting for the posted loop.
 */
package com.netease.nimlib.ai;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.thread.ThreadDispatcher;
import com.netease.nimlib.log.core.logger.NimLogger;
import com.netease.nimlib.sdk.ai.NIMAIListener;
import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.netease.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;
import com.netease.nimlib.v2.ai.event.V2AIModelCallEvent;
import com.netease.nimlib.v2.ai.event.V2AIModelStreamCallEvent;

import java.util.concurrent.CopyOnWriteArraySet;

public class NIMAINotificationCenter {

    /**
     * CopyOnWriteArraySet ignores duplicate listeners and lets each loop iterate a snapshot.
     * Adding or removing a listener during a callback therefore does not affect the dispatch
     * already in progress.
     */
    private static final CopyOnWriteArraySet<NIMAIListener> listeners = new CopyOnWriteArraySet<>();

    // Entry points used by DispatchRunnable.
    public static void $r8$lambda$0uPUwDfMXNwk7LLcdWkJyAS_vKs(NIMAIModelStreamCallResult result) {
        dispatchModelStreamCall(result);
    }

    public static void $r8$lambda$TSEfQKHRoHNzIuzo2DpmxUkm7_c(NIMAIModelCallResult result) {
        dispatchModelCall(result);
    }

    /**
     * Returns false if the listener was already registered.
     */
    public static boolean addListener(NIMAIListener listener) {
        return listeners.add(listener);
    }

    /**
     * Returns false if the listener was not registered.
     */
    public static boolean removeListener(NIMAIListener listener) {
        return listeners.remove(listener);
    }

    public static void notifyModelCall(NIMAIModelCallResult result) {
        NimLogger.d("NIMAINotificationCenter", "onProxyAIModelCall, result: " + result);
        // The posted task captures result, so listeners receive this same object when the task
        // runs later.
        ThreadDispatcher.post(() -> dispatchModelCall(result));
        if (!NimCore.isV2Enabled()) {
            return;
        }
        com.netease.nimlib.v2.notification.AINotificationCenter.notifyModelCall(new V2AIModelCallEvent(result));
    }

    private static void dispatchModelCall(NIMAIModelCallResult result) {
        for (NIMAIListener listener : listeners) {
            listener.onProxyAIModelCall(result);
        }
    }

    private static void dispatchModelStreamCall(NIMAIModelStreamCallResult result) {
        for (NIMAIListener listener : listeners) {
            listener.onProxyAIModelStreamCall(result);
        }
    }

    public static void notifyModelStreamCall(NIMAIModelStreamCallResult result) {
        NimLogger.d("NIMAINotificationCenter", "onProxyAIModelStreamCall, result: " + result);
        ThreadDispatcher.post(() -> dispatchModelStreamCall(result));
        if (!NimCore.isV2Enabled()) {
            return;
        }
        com.netease.nimlib.v2.notification.AINotificationCenter.notifyModelStreamCall(new V2AIModelStreamCallEvent(result));
    }
}
