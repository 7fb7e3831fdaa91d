/*
 * Keeps a set of queue listeners for each chatroom client id and passes queue change events on to
 * them. addListener and removeListener edit the set for an id in one static SparseArray that every
 * method shares. Each notify method checks its input, looks up the set for the id and logs. It
 * then hands V2NIMChatroomNotificationCenter.post2 a lambda that runs the matching
 * dispatch method. Each dispatch method loops over the set and calls one callback on every
 * listener. An event for an id that has never had a listener added is logged and dropped, so a
 * listener only receives events that arrive after it is added.
 */
package com.netease.nimlib.v2.chatroom.notification;

import android.util.SparseArray;

import com.netease.nimlib.log.core.logger.NimLogger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomQueueListener;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 聊天室队列相关回调
 */
public class QueueNotificationCenter {

    /**
     * Keyed by chatroom client id. A set is created on the first add for an id, and this class
     * never takes it out of the map. Once every listener has been removed an empty set remains,
     * and notify methods still post a dispatch that reaches nobody.
     */
    private static final SparseArray<CopyOnWriteArraySet<V2NIMChatroomQueueListener>> listenerSets = new SparseArray<>();

    /**
     * 监听
     *
     * @param chatroomClientId 房间 clientId
     * @param listener         监听器
     * @return 是否监听成功
     */
    public static boolean addListener(int chatroomClientId, V2NIMChatroomQueueListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> listeners = listenerSets.get(chatroomClientId);
        // Creates the set the first time a listener is added for this id.
        if (listeners == null) {
            listeners = new CopyOnWriteArraySet<>();
            listenerSets.put(chatroomClientId, listeners);
        }
        // CopyOnWriteArraySet keeps each listener once. Adding the same listener twice for id 5
        // returns false on the second call, and that listener is still called only once per event.
        return listeners.add(listener);
    }

    /**
     * 取消监听
     *
     * @param chatroomClientId 房间 clientId
     * @param listener         监听器
     * @return 是否取消监听成功
     */
    public static boolean removeListener(int chatroomClientId, V2NIMChatroomQueueListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> listeners = listenerSets.get(chatroomClientId);
        // With no set for this id there is nothing to remove, and the call reports success.
        // Removing an unregistered listener from an existing set returns false instead.
        if (listeners == null) {
            return true;
        }
        return listeners.remove(listener);
    }

    /**
     * 批量新加内容通知
     *
     * @param chatroomClientId 房间 clientId
     * @param elements         队列元素
     */
    public static void notifyBatchOffered(int chatroomClientId, List<V2NIMChatroomQueueElement> elements) {
        // A null or empty list ends here without posting, so listeners never receive an empty
        // batch.
        if (CollectionUtils.isEmpty(elements)) {
            NimLogger.w("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchOffered, elements is empty");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> listeners = listenerSets.get(chatroomClientId);
        // No listener has ever been added for this id, so the event is logged and lost rather than
        // queued for later.
        if (listeners == null) {
            NimLogger.w("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchOffered, listeners is null," + "chatroomClientId = " + chatroomClientId);
            return;
        }
        NimLogger.d("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchOffered, elements.size: " + elements.size());
        // The lambda captures the live set, not a copy. Listeners added or removed after posting
        // but before the task runs are seen by the dispatch.
        V2NIMChatroomNotificationCenter.post2(() -> dispatchBatchOffered(listeners, elements));
    }

    /**
     * Every listener receives the same list reference that was passed to notifyBatchOffered.
     */
    static void dispatchBatchOffered(CopyOnWriteArraySet<V2NIMChatroomQueueListener> listeners, List<V2NIMChatroomQueueElement> elements) {
        // CopyOnWriteArraySet iterates over a snapshot taken when the loop starts, so a callback
        // that adds or removes listeners does not change this round. An exception thrown by a
        // listener leaves the loop, and the listeners after it miss the event.
        for (V2NIMChatroomQueueListener listener : listeners) {
            listener.onChatroomQueueBatchOffered(elements);
        }
    }

    /**
     * 新增节点
     *
     * @param chatroomClientId 房间 clientId
     * @param element          队列元素
     */
    public static void notifyOffered(int chatroomClientId, V2NIMChatroomQueueElement element) {
        // A null element ends here, so callbacks never receive null.
        if (element == null) {
            NimLogger.w("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueOffered, element is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> listeners = listenerSets.get(chatroomClientId);
        if (listeners == null) {
            NimLogger.w("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueOffered, listeners is null," + "chatroomClientId = " + chatroomClientId);
            return;
        }
        NimLogger.d("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueOffered, element: " + element);
        V2NIMChatroomNotificationCenter.post2(() -> dispatchOffered(listeners, element));
    }

    private static void dispatchOffered(CopyOnWriteArraySet<V2NIMChatroomQueueListener> listeners, V2NIMChatroomQueueElement element) {
        for (V2NIMChatroomQueueListener listener : listeners) {
            listener.onChatroomQueueOffered(element);
        }
    }

    /**
     * 取出节点
     *
     * @param chatroomClientId 房间 clientId
     * @param element          队列元素
     */
    public static void notifyPolled(int chatroomClientId, V2NIMChatroomQueueElement element) {
        // Same checks as notifyOffered: a null element or a missing set stops the event before
        // anything is posted.
        if (element == null) {
            NimLogger.w("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePolled, element is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> listeners = listenerSets.get(chatroomClientId);
        if (listeners == null) {
            NimLogger.w("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePolled, listeners is null," + "chatroomClientId = " + chatroomClientId);
            return;
        }
        NimLogger.d("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePolled, element: " + element);
        V2NIMChatroomNotificationCenter.post2(() -> dispatchPolled(listeners, element));
    }

    private static void dispatchPolled(CopyOnWriteArraySet<V2NIMChatroomQueueListener> listeners, V2NIMChatroomQueueElement element) {
        for (V2NIMChatroomQueueListener listener : listeners) {
            listener.onChatroomQueuePolled(element);
        }
    }

    /**
     * 批量元素更新
     *
     * @param chatroomClientId 房间 clientId
     * @param elements         队列元素
     */
    public static void notifyBatchUpdated(int chatroomClientId, List<V2NIMChatroomQueueElement> elements) {
        // Empty or null batches are dropped here, as in notifyBatchOffered.
        if (CollectionUtils.isEmpty(elements)) {
            NimLogger.w("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchUpdated, elements is empty");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> listeners = listenerSets.get(chatroomClientId);
        if (listeners == null) {
            NimLogger.w("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchUpdated, listeners is null," + "chatroomClientId = " + chatroomClientId);
            return;
        }
        NimLogger.d("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchUpdated, elements.size: " + elements.size());
        V2NIMChatroomNotificationCenter.post2(() -> dispatchBatchUpdated(listeners, elements));
    }

    static void dispatchBatchUpdated(CopyOnWriteArraySet<V2NIMChatroomQueueListener> listeners, List<V2NIMChatroomQueueElement> elements) {
        for (V2NIMChatroomQueueListener listener : listeners) {
            listener.onChatroomQueueBatchUpdated(elements);
        }
    }

    /**
     * 清除所有节点
     *
     * @param chatroomClientId 房间 clientId
     */
    public static void notifyDropped(int chatroomClientId) {
        // This event carries no payload, so the only check is whether a listener set exists.
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> listeners = listenerSets.get(chatroomClientId);
        if (listeners == null) {
            NimLogger.w("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueDropped, listeners is null," + "chatroomClientId = " + chatroomClientId);
            return;
        }
        NimLogger.d("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueDropped");
        V2NIMChatroomNotificationCenter.post2(() -> dispatchDropped(listeners));
    }

    static void dispatchDropped(CopyOnWriteArraySet<V2NIMChatroomQueueListener> listeners) {
        for (V2NIMChatroomQueueListener listener : listeners) {
            listener.onChatroomQueueDropped();
        }
    }

    /**
     * 删除部分节点通知
     *
     * @param chatroomClientId 房间 clientId
     * @param elements         队列元素
     */
    public static void notifyPartCleared(int chatroomClientId, List<V2NIMChatroomQueueElement> elements) {
        // Empty or null lists are dropped before the lookup, so the listener check is never
        // reached for them.
        if (CollectionUtils.isEmpty(elements)) {
            NimLogger.w("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePartCleared, elements is empty");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> listeners = listenerSets.get(chatroomClientId);
        if (listeners == null) {
            NimLogger.w("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePartCleared, listeners is null," + "chatroomClientId = " + chatroomClientId);
            return;
        }
        NimLogger.d("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePartCleared, elements.size: " + elements.size());
        V2NIMChatroomNotificationCenter.post2(() -> dispatchPartCleared(listeners, elements));
    }

    static void dispatchPartCleared(CopyOnWriteArraySet<V2NIMChatroomQueueListener> listeners, List<V2NIMChatroomQueueElement> elements) {
        for (V2NIMChatroomQueueListener listener : listeners) {
            listener.onChatroomQueuePartCleared(elements);
        }
    }
}
