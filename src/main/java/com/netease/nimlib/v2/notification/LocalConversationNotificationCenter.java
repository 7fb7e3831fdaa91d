/*
 * Fans out local-conversation events to every registered V2NIMLocalConversationListener. Each
 * public dispatch method logs the event. For sync state and for conversation create, change and
 * delete, it first updates the shared cache returned by
 * com.netease.nimlib.v2.conversation.cache.b.a(). It then hands a lambda that loops over the
 * listener set to NimCore.post. The private notify methods do the actual loop, and the
 * lambda-prefixed methods are public wrappers that let an outside Runnable, such as
 * DispatchRunnable case 0, reach them. The listener set is static, so registrations are shared
 * process-wide and kept until removed.
 */
package com.netease.nimlib.v2.notification;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationListener;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class LocalConversationNotificationCenter {

    /**
     * Copy-on-write set: adding a listener already present is ignored, and each loop walks a
     * snapshot, so a listener that adds or removes listeners inside its callback does not disturb
     * the delivery in progress and only affects later events.
     */
    private static final CopyOnWriteArraySet<V2NIMLocalConversationListener> conversationListeners =
            new CopyOnWriteArraySet<>();

    // Entry points used by the shared dispatch runnables.
    public static void lambdaNotifyUnreadCountChangedByFilter(V2NIMLocalConversationFilter filter, int unreadCount) {
        notifyUnreadCountChangedByFilter(filter, unreadCount);
    }

    /**
     * Takes readTime before conversationId, the reverse of the private method it forwards to, so
     * callers must pass arguments in this order.
     */
    public static void lambdaNotifyConversationReadTimeUpdated(long readTime, String conversationId) {
        notifyConversationReadTimeUpdated(conversationId, readTime);
    }

    /**
     * The raw List is forwarded to a method typed List<String>, so element types are not checked
     * here and whatever the list holds reaches listeners unchanged.
     */
    public static void lambdaNotifyConversationDeleted(List conversationIds) {
        notifyConversationDeleted(conversationIds);
    }

    public static void lambdaNotifySyncFailed(V2NIMError error) {
        notifySyncFailed(error);
    }

    public static void lambdaNotifyTotalUnreadCountChanged(int unreadCount) {
        notifyTotalUnreadCountChanged(unreadCount);
    }

    /**
     * Same unchecked forwarding as lambdaNotifyConversationDeleted, here into a
     * List<V2NIMLocalConversation> parameter.
     */
    public static void lambdaNotifyConversationChanged(List conversationList) {
        notifyConversationChanged(conversationList);
    }

    public static void lambdaNotifyConversationCreated(V2NIMLocalConversation conversation) {
        notifyConversationCreated(conversation);
    }

    public static void lambdaNotifySyncStarted() {
        notifySyncStarted();
    }

    public static void lambdaNotifySyncFinished() {
        notifySyncFinished();
    }

    /**
     * Returns false when an equal listener is already registered, so repeated registration never
     * yields duplicate callbacks.
     */
    public static boolean addListener(V2NIMLocalConversationListener listener) {
        return conversationListeners.add(listener);
    }

    /**
     * Returns false when the listener was not registered, leaving the set unchanged.
     */
    public static boolean removeListener(V2NIMLocalConversationListener listener) {
        return conversationListeners.remove(listener);
    }

    /**
     * Runs on whatever thread invokes it; with no try/catch, an exception thrown by one listener
     * stops delivery to every listener after it in the snapshot.
     */
    private static void notifySyncFinished() {
        for (V2NIMLocalConversationListener listener : conversationListeners) {
            listener.onSyncFinished();
        }
    }

    private static void notifySyncStarted() {
        for (V2NIMLocalConversationListener listener : conversationListeners) {
            listener.onSyncStarted();
        }
    }

    /**
     * The cache's a(true) call is made before onSyncStarted is handed to NimCore.post, while
     * dispatchSyncFinished and dispatchSyncFailed pass false, so these flag calls bracket a sync.
     */
    public static void dispatchSyncStarted() {
        NimLogger.d("V2NIMLocalConversationNotificationCenter", "onSyncStarted");
        com.netease.nimlib.v2.conversation.cache.b cache = com.netease.nimlib.v2.conversation.cache.b.a();
        cache.a(true);
        NimCore.post(() -> notifySyncStarted());
    }

    /**
     * Passes false to the cache's a, schedules onSyncFinished, then calls cache.e(); e is called
     * after the lambda is handed over, so whether listeners run before or after e depends on when
     * NimCore.post runs the lambda.
     */
    public static void dispatchSyncFinished() {
        NimLogger.d("V2NIMLocalConversationNotificationCenter", "onSyncFinished");
        com.netease.nimlib.v2.conversation.cache.b cache = com.netease.nimlib.v2.conversation.cache.b.a();
        cache.a(false);
        NimCore.post(() -> notifySyncFinished());
        cache.e();
    }

    private static void notifyConversationChanged(List<V2NIMLocalConversation> conversationList) {
        for (V2NIMLocalConversationListener listener : conversationListeners) {
            listener.onConversationChanged(conversationList);
        }
    }

    private static void notifyConversationDeleted(List<String> conversationIds) {
        for (V2NIMLocalConversationListener listener : conversationListeners) {
            listener.onConversationDeleted(conversationIds);
        }
    }

    /**
     * Like finishing, failure passes false to the cache's a, but it never calls cache.e(). The
     * error is logged and delivered exactly as given, including null.
     */
    public static void dispatchSyncFailed(V2NIMError error) {
        NimLogger.d("V2NIMLocalConversationNotificationCenter", "onSyncFailed, error: " + error);
        com.netease.nimlib.v2.conversation.cache.b cache = com.netease.nimlib.v2.conversation.cache.b.a();
        cache.a(false);
        NimCore.post(() -> notifySyncFailed(error));
    }

    private static void notifySyncFailed(V2NIMError error) {
        for (V2NIMLocalConversationListener listener : conversationListeners) {
            listener.onSyncFailed(error);
        }
    }

    /**
     * A null conversation is logged at level f and dropped before the cache or any listener sees
     * it; otherwise the cache is updated first, then the event is logged and listeners are
     * scheduled.
     */
    public static void dispatchConversationCreated(V2NIMLocalConversation conversation) {
        if (conversation == null) {
            NimLogger.f("V2NIMLocalConversationNotificationCenter",
                    "onConversationCreated, conversation is null");
            return;
        }
        com.netease.nimlib.v2.conversation.cache.b cache = com.netease.nimlib.v2.conversation.cache.b.a();
        cache.a(conversation);
        NimLogger.d("V2NIMLocalConversationNotificationCenter",
                "onConversationCreated, conversation: " + conversation);
        NimCore.post(() -> notifyConversationCreated(conversation));
    }

    private static void notifyConversationCreated(V2NIMLocalConversation conversation) {
        for (V2NIMLocalConversationListener listener : conversationListeners) {
            listener.onConversationCreated(conversation);
        }
    }

    /**
     * Returns silently, with no cache update or log, when CollectionUtils.isEmpty reports true
     * for the list. Otherwise the same list object goes to cache.a and to every listener. For
     * example, a list of 3 writes three level-d lines (start, size, end) and three level-c lines,
     * one per conversation.
     */
    public static void dispatchConversationChanged(List<V2NIMLocalConversation> conversationList) {
        if (CollectionUtils.isEmpty(conversationList))
            return;
        com.netease.nimlib.v2.conversation.cache.b cache = com.netease.nimlib.v2.conversation.cache.b.a();
        cache.a(conversationList);
        NimLogger.d("V2NIMLocalConversationNotificationCenter", "onConversationChanged start");
        NimLogger.d("V2NIMLocalConversationNotificationCenter",
                "onConversationChanged, conversationList.size: " + conversationList.size());
        for (V2NIMLocalConversation conversation : conversationList) {
            NimLogger.debug("V2NIMLocalConversationNotificationCenter",
                    "onConversationChanged, conversation = " + conversation);
        }
        NimLogger.d("V2NIMLocalConversationNotificationCenter", "onConversationChanged end");

        NimCore.post(() -> notifyConversationChanged(conversationList));
    }

    /**
     * Same silent early return as dispatchConversationChanged; the ids go to cache.b before
     * onConversationDeleted is scheduled, and the same list object is what listeners receive.
     */
    public static void dispatchConversationDeleted(List<String> conversationIds) {
        if (CollectionUtils.isEmpty(conversationIds))
            return;
        com.netease.nimlib.v2.conversation.cache.b cache = com.netease.nimlib.v2.conversation.cache.b.a();
        cache.b(conversationIds);
        NimLogger.d("V2NIMLocalConversationNotificationCenter",
                "onConversationDeleted, conversationIds: " + conversationIds);
        NimCore.post(() -> notifyConversationDeleted(conversationIds));
    }

    /**
     * No cache call and no range check: any int, including zero or a negative value, is logged and
     * passed straight to listeners.
     */
    public static void dispatchTotalUnreadCountChanged(int unreadCount) {
        NimLogger.d("V2NIMLocalConversationNotificationCenter",
                "onTotalUnreadCountChanged, unreadCount: " + unreadCount);
        NimCore.post(() -> notifyTotalUnreadCountChanged(unreadCount));
    }

    private static void notifyTotalUnreadCountChanged(int unreadCount) {
        for (V2NIMLocalConversationListener listener : conversationListeners) {
            listener.onTotalUnreadCountChanged(unreadCount);
        }
    }

    /**
     * Filter and count pass straight through; a null filter is logged as "null" and still
     * delivered.
     */
    public static void dispatchUnreadCountChangedByFilter(V2NIMLocalConversationFilter filter, int unreadCount) {
        NimLogger.d("V2NIMLocalConversationNotificationCenter",
                "onUnreadCountChangedByFilter, filter: " + filter + ", unreadCount: " + unreadCount);
        NimCore.post(() -> notifyUnreadCountChangedByFilter(filter, unreadCount));
    }

    private static void notifyUnreadCountChangedByFilter(V2NIMLocalConversationFilter filter, int unreadCount) {
        for (V2NIMLocalConversationListener listener : conversationListeners) {
            listener.onUnreadCountChangedByFilter(filter, unreadCount);
        }
    }

    /**
     * Pure pass-through with no cache change; conversationId is not checked for null before it is
     * logged and delivered.
     */
    public static void dispatchConversationReadTimeUpdated(String conversationId, long readTime) {
        NimLogger.d("V2NIMLocalConversationNotificationCenter",
                "onConversationReadTimeUpdated, conversationId: " + conversationId + ", readTime: " + readTime);
        NimCore.post(() -> notifyConversationReadTimeUpdated(conversationId, readTime));
    }

    private static void notifyConversationReadTimeUpdated(String conversationId, long readTime) {
        for (V2NIMLocalConversationListener listener : conversationListeners) {
            listener.onConversationReadTimeUpdated(conversationId, readTime);
        }
    }
}
