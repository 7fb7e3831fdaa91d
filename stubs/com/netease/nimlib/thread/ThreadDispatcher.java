/*
 * Stands in for the NetEase IM SDK's dispatcher of listener calls: this stand-in delivers every
 * event on the main thread (NimCore.post).
 */
package com.netease.nimlib.thread;

import com.netease.nimlib.NimCore;

public final class ThreadDispatcher {
    private ThreadDispatcher() {
    }

    public static void post(Runnable runnable) {
        NimCore.post(runnable);
    }
}
