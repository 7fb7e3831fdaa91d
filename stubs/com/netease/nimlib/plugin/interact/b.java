/*
 * Stands in for the NetEase IM SDK's plugin registry: the implementation of a plugin interface, or
 * null when no plugin registered one (this app's chat room client registers none).
 */
package com.netease.nimlib.plugin.interact;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class b {
    private static final b instance = new b();
    private final Map<Class<?>, Object> plugins = new ConcurrentHashMap<>();

    public static b a() {
        return instance;
    }

    public Object a(Class<?> api) {
        return plugins.get(api);
    }
}
