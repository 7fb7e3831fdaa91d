/*
 * Stands in for the NetEase IM SDK's cache of which conversations are stuck to the top.
 */
package com.netease.nimlib.v2.conversation.cache;

import java.util.HashSet;
import java.util.Set;

public final class StickTopCache {
    private static final StickTopCache instance = new StickTopCache();
    private final Set<String> stuck = new HashSet<>();

    public static StickTopCache getInstance() {
        return instance;
    }

    public synchronized boolean isStickTop(String conversationId) {
        return stuck.contains(conversationId);
    }

    public synchronized void setStickTop(String conversationId, boolean stickTop) {
        if (stickTop) stuck.add(conversationId); else stuck.remove(conversationId);
    }
}
