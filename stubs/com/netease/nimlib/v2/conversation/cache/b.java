/*
 * Stands in for the NetEase IM SDK's cache of local conversations (its obfuscated name b, as
 * LocalConversationNotificationCenter calls it): the conversations this device keeps by id, filled
 * and emptied by the notification center's events. The sync's start and end (a and e) change
 * nothing here: nothing asks whether a sync is running.
 */
package com.netease.nimlib.v2.conversation.cache;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class b {
    private static final b instance = new b();
    private final Map<String, V2NIMLocalConversation> conversations = new LinkedHashMap<>();

    public static b a() {
        return instance;
    }

    /** A sync started (true) or ended. */
    public void a(boolean syncing) {
    }

    public synchronized void a(V2NIMLocalConversation conversation) {
        conversations.put(conversation.getConversationId(), conversation);
    }

    public synchronized void a(List<V2NIMLocalConversation> list) {
        for (V2NIMLocalConversation conversation : list) a(conversation);
    }

    public synchronized void b(List<String> conversationIds) {
        for (String id : conversationIds) conversations.remove(id);
    }

    /** The sync finished: what the cache holds is complete. */
    public void e() {
    }

    /** The conversations kept, in no order. */
    public synchronized List<V2NIMLocalConversation> all() {
        return new ArrayList<>(conversations.values());
    }

    /** Forgets every conversation (another account logged in). */
    public synchronized void clear() {
        conversations.clear();
    }
}
