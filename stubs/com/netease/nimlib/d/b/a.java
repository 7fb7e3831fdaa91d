/*
 * Stands in for the NetEase IM SDK's provider of named worker handlers: one thread of its own per
 * name, made the first time the name is asked for.
 */
package com.netease.nimlib.d.b;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

public final class a {
    private static final a instance = new a();
    private final Map<String, Handler> handlers = new HashMap<>();

    public static a c() {
        return instance;
    }

    public synchronized Handler a(String name) {
        Handler handler = handlers.get(name);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
            handlers.put(name, handler);
        }
        return handler;
    }
}
