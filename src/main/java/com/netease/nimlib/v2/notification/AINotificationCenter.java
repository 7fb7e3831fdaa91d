/*
 * Passes AI proxy model-call results to registered V2NIMAIListener instances. Callers register and
 * unregister through addListener and removeListener. notifyModelCall and notifyModelStreamCall log
 * the result and then hand the dispatch to ThreadDispatcher.post, and the posted Runnable walks
 * the shared static listener set.
 */
package com.netease.nimlib.v2.notification;

import com.netease.nimlib.log.LogConfig;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.thread.ThreadDispatcher;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIListener;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelCallResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelStreamCallResult;

import java.util.concurrent.CopyOnWriteArraySet;

public class AINotificationCenter {

    private static final String TAG = "V2NIMAINotificationCenter";

    /**
     * A CopyOnWriteArraySet ignores duplicate registrations and lets each dispatch iterate a
     * snapshot, so a listener added or removed mid-loop does not break the loop.
     */
    private static final CopyOnWriteArraySet<V2NIMAIListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Returns false when the same listener is already registered.
     */
    public static boolean addListener(V2NIMAIListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(V2NIMAIListener listener) {
        return listeners.remove(listener);
    }

    /**
     * No null check is made, so a null result is still posted to every listener.
     */
    public static void notifyModelCall(final V2NIMAIModelCallResult result) {
        NimLogger.debug(TAG, "onProxyAIModelCall, result: " + result);
        ThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                dispatchModelCall(result);
            }
        });
    }

    public static void dispatchModelCall(V2NIMAIModelCallResult result) {
        for (V2NIMAIListener listener : listeners) {
            listener.onProxyAIModelCall(result);
        }
    }

    public static void notifyModelStreamCall(final V2NIMAIModelStreamCallResult result) {
        LogConfig.info(TAG, "onProxyAIModelStreamCall, result: " + result);
        ThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                dispatchModelStreamCall(result);
            }
        });
    }

    public static void dispatchModelStreamCall(V2NIMAIModelStreamCallResult result) {
        for (V2NIMAIListener listener : listeners) {
            listener.onProxyAIModelStreamCall(result);
        }
    }
}
