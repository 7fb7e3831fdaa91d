/*
 * Relays conversation-group events to registered V2NIMConversationGroupListener instances: group
 * created, changed or deleted, and conversations added to or removed from a group. Every notify
 * method runs in the same order. It returns silently unless NimCore is ready and V2 is enabled,
 * then logs the input and drops empty or null arguments. Finally it posts a Runnable through
 * NimCore.post that calls the matching private dispatch method, and each dispatch method loops
 * over the one static listener set that addListener and removeListener change.
 */
package com.netease.nimlib.v2.notification;

import android.text.TextUtils;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupListener;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConversationGroupNotificationCenter {

    private static final String TAG = "V2NIMConversationGroupNotificationCenter";

    /**
     * Backed by CopyOnWriteArraySet, so a listener registered twice is called once. Each dispatch
     * loop also iterates a snapshot that registrations made during it do not affect.
     */
    private static final Set<V2NIMConversationGroupListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Returns false if the listener was already present, and removeListener likewise returns false
     * if it was absent.
     */
    public static boolean addListener(V2NIMConversationGroupListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(V2NIMConversationGroupListener listener) {
        return listeners.remove(listener);
    }

    private static void dispatchGroupChanged(V2NIMConversationGroup group) {
        for (V2NIMConversationGroupListener listener : listeners) {
            listener.onConversationGroupChanged(group);
        }
    }

    private static void dispatchGroupCreated(V2NIMConversationGroup group) {
        for (V2NIMConversationGroupListener listener : listeners) {
            listener.onConversationGroupCreated(group);
        }
    }

    /**
     * The readiness check comes before logging, so nothing is logged while the SDK is not ready. A
     * null group is logged and then dropped without reaching listeners.
     */
    public static void notifyGroupCreated(final V2NIMConversationGroup conversationGroup) {
        if (!NimCore.isReady() || !NimCore.isV2Enabled()) {
            return;
        }
        NimLogger.debug(TAG, "onConversationGroupCreated, conversationGroup: " + conversationGroup);
        if (conversationGroup == null) {
            return;
        }
        NimCore.post(new Runnable() {
            @Override
            public void run() {
                dispatchGroupCreated(conversationGroup);
            }
        });
    }

    private static void dispatchGroupDeleted(String groupId) {
        for (V2NIMConversationGroupListener listener : listeners) {
            listener.onConversationGroupDeleted(groupId);
        }
    }

    private static void dispatchConversationsRemoved(String groupId, List<String> conversationIds) {
        for (V2NIMConversationGroupListener listener : listeners) {
            listener.onConversationsRemovedFromGroup(groupId, conversationIds);
        }
    }

    private static void dispatchConversationsAdded(String groupId, List<V2NIMConversation> conversations) {
        for (V2NIMConversationGroupListener listener : listeners) {
            listener.onConversationsAddedToGroup(groupId, conversations);
        }
    }

    public static void notifyGroupChanged(final V2NIMConversationGroup group) {
        if (!NimCore.isReady() || !NimCore.isV2Enabled()) {
            return;
        }
        NimLogger.debug(TAG, "onConversationGroupChanged, group: " + group);
        if (group == null) {
            return;
        }
        NimCore.post(new Runnable() {
            @Override
            public void run() {
                dispatchGroupChanged(group);
            }
        });
    }

    /**
     * An empty or null groupId ends the call after logging, so listeners only ever receive a
     * non-empty id.
     */
    public static void notifyGroupDeleted(final String groupId) {
        if (!NimCore.isReady() || !NimCore.isV2Enabled()) {
            return;
        }
        NimLogger.debug(TAG, "onConversationGroupDeleted, groupId: " + groupId);
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        NimCore.post(new Runnable() {
            @Override
            public void run() {
                dispatchGroupDeleted(groupId);
            }
        });
    }

    /**
     * Both a non-empty groupId and a non-empty id list are required, so, for example, a removal
     * with an empty list posts nothing.
     */
    public static void notifyConversationsRemoved(final String groupId, final List<String> conversationIds) {
        if (!NimCore.isReady() || !NimCore.isV2Enabled()) {
            return;
        }
        NimLogger.debug(TAG, "onConversationsRemovedFromGroup, groupId: " + groupId + ", conversationIds: " + conversationIds);
        if (TextUtils.isEmpty(groupId) || CollectionUtils.isEmpty(conversationIds)) {
            return;
        }
        // The Runnable captures the caller's list reference, so listeners see the list as it is
        // when the posted task runs.
        NimCore.post(new Runnable() {
            @Override
            public void run() {
                dispatchConversationsRemoved(groupId, conversationIds);
            }
        });
    }

    /**
     * Logs only the list size at debug level, then logs each conversation separately at info level
     * before posting. A null or empty list ends the call right after the size line, so the end
     * marker is not logged.
     */
    public static void notifyConversationsAdded(final String groupId, final List<V2NIMConversation> conversations) {
        if (!NimCore.isReady() || !NimCore.isV2Enabled()) {
            return;
        }
        NimLogger.debug(TAG, "onConversationsAddedToGroup start");
        NimLogger.debug(TAG, "onConversationsAddedToGroup, groupId: " + groupId + ", conversations.size: " + (conversations != null ? conversations.size() : null));
        if (TextUtils.isEmpty(groupId) || !CollectionUtils.isNotEmpty(conversations)) {
            return;
        }
        for (V2NIMConversation conversation : conversations) {
            NimLogger.info(TAG, "onConversationsAddedToGroup, conversation = " + conversation);
        }
        NimLogger.debug(TAG, "onConversationsAddedToGroup end");
        NimCore.post(new Runnable() {
            @Override
            public void run() {
                dispatchConversationsAdded(groupId, conversations);
            }
        });
    }


}
